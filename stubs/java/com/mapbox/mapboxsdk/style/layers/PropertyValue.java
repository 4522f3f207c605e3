/*
 * Stand-in for Mapbox's PropertyValue: one named layer property and its value (a constant or an
 * expression). Colours are kept as "rgba(r, g, b, a)" strings, as the SDK does.
 */
package com.mapbox.mapboxsdk.style.layers;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mapbox.mapboxsdk.style.expressions.Expression;

import java.util.Arrays;
import java.util.Locale;

public class PropertyValue<T> {

    public final String name;
    public final T value;

    public PropertyValue(@NonNull String name, @Nullable T value) {
        this.name = name;
        this.value = value;
    }

    public boolean isExpression() {
        return value instanceof Expression;
    }

    public boolean isValue() {
        return value != null && !isExpression();
    }

    @Nullable
    public T getValue() {
        return isValue() ? value : null;
    }

    static String colorToRgbaString(int color) {
        float alpha = ((color >> 24) & 0xFF) / 255f;
        String alphaText = String.format(Locale.US, "%.3f", alpha).replaceAll("0+$", "").replaceAll("\\.$", "");
        return String.format(Locale.US, "rgba(%d, %d, %d, %s)",
                (color >> 16) & 0xFF, (color >> 8) & 0xFF, color & 0xFF, alphaText);
    }

    @Override
    public String toString() {
        Object shown = value instanceof Object[] ? Arrays.toString((Object[]) value) : value;
        return String.format(Locale.US, "%s: %s", name, shown);
    }
}
