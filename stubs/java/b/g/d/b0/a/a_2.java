/*
 * Stand-in for Mapbox's style Expression under its obfuscated name (b.g.d.b0.a = style
 * expressions): l(key) is has(key).
 */
package b.g.d.b0.a;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mapbox.mapboxsdk.style.expressions.Expression;

public class a_2 extends Expression {

    public a_2(@NonNull String operator, @Nullable Expression... arguments) {
        super(operator, arguments);
    }

    /** has(). */
    @NonNull
    public static a_2 l(@NonNull String key) {
        return new a_2("has", literal(key));
    }
}
