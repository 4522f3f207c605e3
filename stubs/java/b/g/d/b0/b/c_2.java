/*
 * Stand-in for Mapbox's PropertyFactory under its obfuscated name (b.g.d.b0.b = style layers):
 * A iconImage, K iconRotate, k fillColor, n fillOpacity, O lineColor, W lineWidth.
 */
package b.g.d.b0.b;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

import com.mapbox.mapboxsdk.style.layers.PropertyFactory;
import com.mapbox.mapboxsdk.style.layers.PropertyValue;

public class c_2 extends PropertyFactory {

    /** iconImage(). */
    @NonNull
    public static PropertyValue<String> A(String value) {
        return iconImage(value);
    }

    /** iconRotate(). */
    @NonNull
    public static PropertyValue<Float> K(Float value) {
        return iconRotate(value);
    }

    /** fillColor(). */
    @NonNull
    public static PropertyValue<String> k(@ColorInt int value) {
        return fillColor(value);
    }

    /** fillOpacity(). */
    @NonNull
    public static PropertyValue<Float> n(Float value) {
        return fillOpacity(value);
    }

    /** lineColor(). */
    @NonNull
    public static PropertyValue<String> O(@ColorInt int value) {
        return lineColor(value);
    }

    /** lineWidth(). */
    @NonNull
    public static PropertyValue<Float> W(Float value) {
        return lineWidth(value);
    }
}
