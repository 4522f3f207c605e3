/*
 * Stand-in for Mapbox's LineLayer (stroked lines). The app calls withProperties() also by the
 * obfuscated x().
 */
package com.mapbox.mapboxsdk.style.layers;

import androidx.annotation.NonNull;

import com.mapbox.mapboxsdk.style.expressions.Expression;

public class LineLayer extends Layer {

    public LineLayer(@NonNull String layerId, @NonNull String sourceId) {
        super(layerId, sourceId);
    }

    @NonNull
    public LineLayer withProperties(@NonNull PropertyValue<?>... properties) {
        setProperties(properties);
        return this;
    }

    /** withProperties(). */
    @NonNull
    public LineLayer x(@NonNull PropertyValue<?>... properties) {
        return withProperties(properties);
    }

    @NonNull
    public LineLayer withFilter(@NonNull Expression filter) {
        setFilter(filter);
        return this;
    }

    @NonNull
    public PropertyValue<String> getLineColor() {
        return getProperty("line-color");
    }

    @NonNull
    public PropertyValue<Float> getLineWidth() {
        return getProperty("line-width");
    }
}
