/*
 * Stand-in for Mapbox's CameraUpdateFactory: builds camera changes for the stand-in map. Bounds
 * updates ask the map which camera fits the bounds in its view (see
 * MapboxMap.getCameraForLatLngBounds).
 */
package com.mapbox.mapboxsdk.camera;

import androidx.annotation.NonNull;

import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.geometry.LatLngBounds;

public class CameraUpdateFactory {

    public static CameraUpdate newCameraPosition(@NonNull final CameraPosition position) {
        return map -> position;
    }

    /** Keeps zoom, bearing and tilt and moves the target. */
    public static CameraUpdate newLatLng(@NonNull final LatLng latLng) {
        return map -> new CameraPosition.Builder(map.getCameraPosition()).target(latLng).build();
    }

    /** Keeps bearing and tilt and moves target and zoom. */
    public static CameraUpdate newLatLngZoom(@NonNull final LatLng latLng, final double zoom) {
        return map -> new CameraPosition.Builder(map.getCameraPosition()).target(latLng).zoom(zoom).build();
    }

    public static CameraUpdate newLatLngBounds(@NonNull LatLngBounds bounds, int padding) {
        return newLatLngBounds(bounds, padding, padding, padding, padding);
    }

    public static CameraUpdate newLatLngBounds(@NonNull final LatLngBounds bounds, final int paddingLeft,
                                               final int paddingTop, final int paddingRight,
                                               final int paddingBottom) {
        return map -> map.getCameraForLatLngBounds(bounds,
                new int[]{paddingLeft, paddingTop, paddingRight, paddingBottom});
    }
}
