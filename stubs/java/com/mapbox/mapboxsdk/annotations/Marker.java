/*
 * Stand-in for Mapbox's Marker: a position, title, snippet and icon on the map. The app reads the
 * position and title also by the obfuscated j() and l().
 */
package com.mapbox.mapboxsdk.annotations;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import b.g.d.o.a_2;

import com.mapbox.mapboxsdk.geometry.LatLng;

public class Marker extends a_2 {

    private LatLng position;
    private String title;
    private String snippet;
    private Icon icon;

    public Marker(@NonNull MarkerOptions options) {
        this(options.getPosition(), options.getIcon(), options.getTitle(), options.getSnippet());
    }

    public Marker(LatLng position, Icon icon, String title, String snippet) {
        this.position = position;
        this.icon = icon;
        this.title = title;
        this.snippet = snippet;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    @Nullable
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Nullable
    public String getSnippet() {
        return snippet;
    }

    public void setSnippet(String snippet) {
        this.snippet = snippet;
    }

    @Nullable
    public Icon getIcon() {
        return icon;
    }

    public void setIcon(@Nullable Icon icon) {
        this.icon = icon;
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
