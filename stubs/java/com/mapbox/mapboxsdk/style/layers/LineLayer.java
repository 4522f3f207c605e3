/*
 * Stand-in for Mapbox's LineLayer (stroked lines). The app calls withProperties() also by the
 * obfuscated x().
 */
package com.mapbox.mapboxsdk.style.layers;

import androidx.annotation.NonNull;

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
}
