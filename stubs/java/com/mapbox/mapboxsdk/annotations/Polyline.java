/*
 * Stand-in for Mapbox's Polyline annotation: its points, colour and width.
 */
package com.mapbox.mapboxsdk.annotations;

import androidx.annotation.NonNull;

import b.g.d.o.a_2;

import com.mapbox.mapboxsdk.geometry.LatLng;

import java.util.ArrayList;
import java.util.List;

public class Polyline extends a_2 {

    private final List<LatLng> points = new ArrayList<>();
    private int color;
    private float width;
    private float alpha;

    public Polyline(@NonNull PolylineOptions options) {
        points.addAll(options.getPoints());
        color = options.getColor();
        width = options.getWidth();
        alpha = options.getAlpha();
    }

    @NonNull
    public List<LatLng> getPoints() {
        return new ArrayList<>(points);
    }

    public void setPoints(@NonNull List<LatLng> points) {
        this.points.clear();
        this.points.addAll(points);
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public float getWidth() {
        return width;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public float getAlpha() {
        return alpha;
    }
}
