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

    public Polyline(@NonNull PolylineOptions options) {
        points.addAll(options.getPoints());
        color = options.getColor();
        width = options.getWidth();
    }
}
