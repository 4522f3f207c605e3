/*
 * Stand-in for Mapbox's OnMapReadyCallback: told when the map view's map can be used.
 */
package com.mapbox.mapboxsdk.maps;

import androidx.annotation.NonNull;

public interface OnMapReadyCallback {
    void onMapReady(@NonNull MapboxMap mapboxMap);
}
