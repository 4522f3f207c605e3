/*
 * Stand-in for Mapbox's PolylineOptions: what addPolyline makes a polyline from. The app calls the
 * setters by obfuscated names: b addAll, d color, j width.
 */
package com.mapbox.mapboxsdk.annotations;

import androidx.annotation.NonNull;

import com.mapbox.mapboxsdk.geometry.LatLng;

import java.util.ArrayList;
import java.util.List;

public class PolylineOptions {

    private final List<LatLng> points = new ArrayList<>();
    private int color = 0xFF000000;
    private float width = 10;

    public PolylineOptions() {
    }

    @NonNull
    public PolylineOptions addAll(@NonNull Iterable<LatLng> points) {
        for (LatLng point : points) {
            this.points.add(point);
        }
        return this;
    }

    @NonNull
    public PolylineOptions color(int color) {
        this.color = color;
        return this;
    }

    @NonNull
    public PolylineOptions width(float width) {
        this.width = width;
        return this;
    }

    @NonNull
    public List<LatLng> getPoints() {
        return new ArrayList<>(points);
    }

    public int getColor() {
        return color;
    }

    public float getWidth() {
        return width;
    }

    @NonNull
    public Polyline getPolyline() {
        // Makes a new Polyline on every call, whereas Mapbox's PolylineOptions hands back the one
        // polyline it has been building all along.
        return new Polyline(this);
    }

    /** addAll(). */
    @NonNull
    public PolylineOptions b(@NonNull Iterable<LatLng> points) {
        return addAll(points);
    }

    /** color(). */
    @NonNull
    public PolylineOptions d(int color) {
        return color(color);
    }

    /** width(). */
    @NonNull
    public PolylineOptions j(float width) {
        return width(width);
    }
}
