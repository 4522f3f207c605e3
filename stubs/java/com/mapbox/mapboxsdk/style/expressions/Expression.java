/*
 * Stand-in for Mapbox's style Expression: an operator and its arguments, printed as the JSON
 * array the SDK uses. The map has no renderer to evaluate expressions, so matches(feature) (not an
 * SDK member) evaluates a filter on a feature for the stand-in's queries: get, has, literal and
 * ==; a filter using another operator accepts every feature. The obfuscated b.g.d.b0.a.a_2 extends it.
 */
package com.mapbox.mapboxsdk.style.expressions;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.mapbox.geojson.Feature;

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
    public static Expression get(@NonNull String key) {
        return new Expression("get", literal(key));
    }

    @NonNull
    public static Expression eq(@NonNull Expression compareOne, @NonNull Expression compareTwo) {
        return new Expression("==", compareOne, compareTwo);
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
            case "get":
                return valueOf(feature.getProperty(String.valueOf(arguments[0].evaluate(feature))));
            case "has":
                return feature.hasProperty(String.valueOf(arguments[0].evaluate(feature)));
            case "==":
                return same(arguments[0].evaluate(feature), arguments[1].evaluate(feature));
            default:
                throw new UnsupportedOperationException(operator);
        }
    }

    private static boolean same(Object left, Object right) {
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
