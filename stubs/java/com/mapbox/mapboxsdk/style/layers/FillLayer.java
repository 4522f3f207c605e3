/*
 * Stand-in for Mapbox's FillLayer (filled polygons). The app calls withProperties() also by the
 * obfuscated w().
 */
package com.mapbox.mapboxsdk.style.layers;

import androidx.annotation.NonNull;

public class FillLayer extends Layer {

    public FillLayer(@NonNull String layerId, @NonNull String sourceId) {
        super(layerId, sourceId);
    }

    @NonNull
    public FillLayer withProperties(@NonNull PropertyValue<?>... properties) {
        setProperties(properties);
        return this;
    }

    /** withProperties(). */
    @NonNull
    public FillLayer w(@NonNull PropertyValue<?>... properties) {
        return withProperties(properties);
    }
}
