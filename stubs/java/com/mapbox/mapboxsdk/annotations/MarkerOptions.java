/*
 * Stand-in for Mapbox's MarkerOptions: what addMarker makes a marker from. The app calls the
 * setters also by obfuscated names: c icon, d position, e title.
 */
package com.mapbox.mapboxsdk.annotations;

import androidx.annotation.NonNull;

import com.mapbox.mapboxsdk.geometry.LatLng;

public class MarkerOptions {

    private LatLng position;
    private String title;
    private Icon icon;

    public MarkerOptions() {
    }

    @NonNull
    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    @NonNull
    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    @NonNull
    public MarkerOptions icon(Icon icon) {
        this.icon = icon;
        return this;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public Icon getIcon() {
        return icon;
    }

    @NonNull
    public Marker getMarker() {
        return new Marker(this);
    }

    /** icon(). */
    @NonNull
    public MarkerOptions c(Icon icon) {
        return icon(icon);
    }

    /** position(). */
    @NonNull
    public MarkerOptions d(LatLng position) {
        return position(position);
    }

    /** title(). */
    @NonNull
    public MarkerOptions e(String title) {
        return title(title);
    }
}
