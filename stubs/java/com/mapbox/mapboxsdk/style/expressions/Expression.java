/*
 * Stand-in for Mapbox's style Expression: an operator and its arguments, printed as the JSON
 * array the SDK uses. The map has no renderer to evaluate expressions, so matches(feature) (not an
 * SDK member) evaluates a filter on a feature for the stand-in's queries: get, has, !has, literal,
 * ==, !=, <, <=, >, >=, all, any, !, geometry-type and id; a filter using another operator
 * accepts every feature. The obfuscated b.g.d.b0.a.a_2 extends it.
 */
package com.mapbox.mapboxsdk.style.expressions;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.mapbox.geojson.Feature;

import java.util.ArrayList;
import java.util.List;

public class Expression {

    private final String operator;
    private final Expression[] arguments;

    Expression() {
        operator = null;
        arguments = new Expression[0];
    }

    public Expression(@NonNull String operator, @Nullable Expression... arguments) {
        this.operator = operator;
        this.arguments = arguments == null ? new Expression[0] : arguments;
    }

    @NonNull
    public static Expression literal(@NonNull String value) {
        return new ExpressionLiteral(value);
    }

    @NonNull
    public static Expression literal(@NonNull Number value) {
        return new ExpressionLiteral(value);
    }

    @NonNull
    public static Expression literal(boolean value) {
        return new ExpressionLiteral(value);
    }

    @NonNull
    public static Expression get(@NonNull String key) {
        return new Expression("get", literal(key));
    }

    @NonNull
    public static Expression has(@NonNull String key) {
        return new Expression("has", literal(key));
    }

    @NonNull
    public static Expression eq(@NonNull Expression compareOne, @NonNull Expression compareTwo) {
        return new Expression("==", compareOne, compareTwo);
    }

    @NonNull
    public static Expression neq(@NonNull Expression compareOne, @NonNull Expression compareTwo) {
        return new Expression("!=", compareOne, compareTwo);
    }

    @NonNull
    public static Expression all(@NonNull Expression... input) {
        return new Expression("all", input);
    }

    @NonNull
    public static Expression any(@NonNull Expression... input) {
        return new Expression("any", input);
    }

    @NonNull
    public static Expression not(@NonNull Expression input) {
        return new Expression("!", input);
    }

    @NonNull
    public Object[] toArray() {
        List<Object> array = new ArrayList<>();
        array.add(operator);
        for (Expression argument : arguments) {
            array.add(argument.toArray());
        }
        return array.toArray();
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder("[\"").append(operator).append("\"");
        for (Expression argument : arguments) {
            builder.append(", ").append(argument);
        }
        return builder.append("]").toString();
    }

    /** Stand-in helper: whether the feature passes this expression used as a filter. */
    public boolean matches(@NonNull Feature feature) {
        try {
            return Boolean.TRUE.equals(evaluate(feature));
        } catch (UnsupportedOperationException unknownOperator) {
            return true;
        }
    }

    @Nullable
    Object evaluate(@NonNull Feature feature) {
        switch (operator) {
            case "literal":
                return arguments[0].evaluate(feature);
            case "get":
                return valueOf(feature.getProperty(String.valueOf(arguments[0].evaluate(feature))));
            case "has":
                return feature.hasProperty(String.valueOf(arguments[0].evaluate(feature)));
            case "!has":
                return !feature.hasProperty(String.valueOf(arguments[0].evaluate(feature)));
            case "==":
                return same(arguments[0].evaluate(feature), arguments[1].evaluate(feature));
            case "!=":
                return !same(arguments[0].evaluate(feature), arguments[1].evaluate(feature));
            case "<":
                return compare(feature) < 0;
            case "<=":
                return compare(feature) <= 0;
            case ">":
                return compare(feature) > 0;
            case ">=":
                return compare(feature) >= 0;
            case "all":
                for (Expression argument : arguments) {
                    if (!Boolean.TRUE.equals(argument.evaluate(feature))) {
                        return false;
                    }
                }
                return true;
            case "any":
                for (Expression argument : arguments) {
                    if (Boolean.TRUE.equals(argument.evaluate(feature))) {
                        return true;
                    }
                }
                return false;
            case "!":
                return !Boolean.TRUE.equals(arguments[0].evaluate(feature));
            case "geometry-type":
                return feature.geometry() == null ? null : feature.geometry().type();
            case "id":
                return feature.id();
            default:
                throw new UnsupportedOperationException(operator);
        }
    }

    private int compare(Feature feature) {
        Object left = arguments[0].evaluate(feature);
        Object right = arguments[1].evaluate(feature);
        if (left instanceof Number && right instanceof Number) {
            return Double.compare(((Number) left).doubleValue(), ((Number) right).doubleValue());
        }
        return String.valueOf(left).compareTo(String.valueOf(right));
    }

    private static boolean same(Object left, Object right) {
        if (left instanceof Number && right instanceof Number) {
            return ((Number) left).doubleValue() == ((Number) right).doubleValue();
        }
        return left == null ? right == null : left.equals(right);
    }

    @Nullable
    private static Object valueOf(@Nullable JsonElement element) {
        if (element == null || element.isJsonNull()) {
            return null;
        }
        if (element.isJsonPrimitive()) {
            JsonPrimitive primitive = element.getAsJsonPrimitive();
            if (primitive.isBoolean()) {
                return primitive.getAsBoolean();
            }
            if (primitive.isNumber()) {
                return primitive.getAsDouble();
            }
            return primitive.getAsString();
        }
        return element.toString();
    }

    /** A constant argument. */
    public static class ExpressionLiteral extends Expression {

        private final Object literal;

        public ExpressionLiteral(@NonNull Object object) {
            this.literal = object;
        }

        @NonNull
        @Override
        public Object[] toArray() {
            return new Object[]{"literal", literal};
        }

        @NonNull
        public Object toValue() {
            return literal;
        }

        @Nullable
        @Override
        Object evaluate(@NonNull Feature feature) {
            return literal;
        }

        @Override
        public String toString() {
            return literal instanceof String ? "\"" + literal + "\"" : String.valueOf(literal);
        }
    }
}
