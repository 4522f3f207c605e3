/*
 * Stand-in for Mapbox's MapboxMap (the renderer is not rebuilt): keeps the camera position the
 * app moves it to; it draws nothing.
 */
package com.mapbox.mapboxsdk.maps;

import androidx.annotation.NonNull;

import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.camera.CameraUpdate;
import com.mapbox.mapboxsdk.geometry.LatLng;

public class MapboxMap {

    private CameraPosition cameraPosition = new CameraPosition(new LatLng(), 0, 0, 0);

    @NonNull
    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    public void moveCamera(@NonNull CameraUpdate update) {
        cameraPosition = update.getCameraPosition(this);
    }
}
