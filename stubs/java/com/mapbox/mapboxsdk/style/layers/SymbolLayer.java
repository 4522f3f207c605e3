/*
 * Stand-in for Mapbox's SymbolLayer (icons and labels). The app calls withProperties() also by the
 * obfuscated E().
 */
package com.mapbox.mapboxsdk.style.layers;

import androidx.annotation.NonNull;

public class SymbolLayer extends Layer {

    public SymbolLayer(@NonNull String layerId, @NonNull String sourceId) {
        super(layerId, sourceId);
    }

    @NonNull
    public SymbolLayer withProperties(@NonNull PropertyValue<?>... properties) {
        setProperties(properties);
        return this;
    }

    /** withProperties(). */
    @NonNull
    public SymbolLayer E(@NonNull PropertyValue<?>... properties) {
        return withProperties(properties);
    }

    @NonNull
    public PropertyValue<String> getTextField() {
        return getProperty("text-field");
    }
}
