/*
 * Stand-in for Mapbox's PropertyFactory: builds the layer properties the app sets (only those).
 * The obfuscated b.g.d.b0.b.c_2 extends it with the obfuscated names.
 */
package com.mapbox.mapboxsdk.style.layers;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

/**
 * Each property here takes only a plain value; the SDK's overloads that take an Expression for the
 * same properties are not present, so data-driven styling cannot be set through this factory.
 */
public class PropertyFactory {

    @NonNull
    public static PropertyValue<String> visibility(@NonNull String value) {
        return new PropertyValue<>("visibility", value);
    }

    @NonNull
    public static PropertyValue<String> fillColor(@ColorInt int value) {
        return new PropertyValue<>("fill-color", PropertyValue.colorToRgbaString(value));
    }

    @NonNull
    public static PropertyValue<Float> fillOpacity(Float value) {
        return new PropertyValue<>("fill-opacity", value);
    }

    @NonNull
    public static PropertyValue<String> lineColor(@ColorInt int value) {
        return new PropertyValue<>("line-color", PropertyValue.colorToRgbaString(value));
    }

    @NonNull
    public static PropertyValue<Float> lineWidth(Float value) {
        return new PropertyValue<>("line-width", value);
    }

    @NonNull
    public static PropertyValue<String> iconImage(String value) {
        return new PropertyValue<>("icon-image", value);
    }

    @NonNull
    public static PropertyValue<Float> iconRotate(Float value) {
        return new PropertyValue<>("icon-rotate", value);
    }

    @NonNull
    public static PropertyValue<String> textField(String value) {
        return new PropertyValue<>("text-field", value);
    }

    @NonNull
    public static PropertyValue<String[]> textFont(String[] value) {
        return new PropertyValue<>("text-font", value);
    }

    @NonNull
    public static PropertyValue<Float> textSize(Float value) {
        return new PropertyValue<>("text-size", value);
    }

    @NonNull
    public static PropertyValue<Float[]> textOffset(Float[] value) {
        return new PropertyValue<>("text-offset", value);
    }

    @NonNull
    public static PropertyValue<String> textColor(@ColorInt int value) {
        return new PropertyValue<>("text-color", PropertyValue.colorToRgbaString(value));
    }

    @NonNull
    public static PropertyValue<String> textHaloColor(@ColorInt int value) {
        return new PropertyValue<>("text-halo-color", PropertyValue.colorToRgbaString(value));
    }

    @NonNull
    public static PropertyValue<Float> textHaloWidth(Float value) {
        return new PropertyValue<>("text-halo-width", value);
    }
}
