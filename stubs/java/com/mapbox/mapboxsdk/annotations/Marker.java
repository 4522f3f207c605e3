/*
 * Stand-in for Mapbox's Marker: a position, title and icon on the map. The app reads the
 * position and title also by the obfuscated j() and l().
 */
package com.mapbox.mapboxsdk.annotations;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import b.g.d.o.a_2;

import com.mapbox.mapboxsdk.geometry.LatLng;

public class Marker extends a_2 {

    private final LatLng position;
    private final String title;
    private final Icon icon;

    public Marker(@NonNull MarkerOptions options) {
        position = options.getPosition();
        title = options.getTitle();
        icon = options.getIcon();
    }

    public LatLng getPosition() {
        return position;
    }

    @Nullable
    public String getTitle() {
        return title;
    }

    /** getPosition(). */
    public LatLng j() {
        return getPosition();
    }

    /** getTitle(). */
    @Nullable
    public String l() {
        return getTitle();
    }

    @Override
    public String toString() {
        return "Marker [position[" + position + "]]";
    }
}
