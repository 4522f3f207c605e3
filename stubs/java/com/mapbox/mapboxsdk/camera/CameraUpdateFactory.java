/*
 * Stand-in for Mapbox's CameraUpdateFactory: builds camera changes for the stand-in map.
 */
package com.mapbox.mapboxsdk.camera;

public final class CameraUpdateFactory {

    private CameraUpdateFactory() {
    }

    public static CameraUpdate newCameraPosition(final CameraPosition position) {
        return map -> position;
    }
}
