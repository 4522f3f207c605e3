/*
 * Stand-in for Mapbox's Annotation (base of markers and polylines): the map it is on.
 * The obfuscated b.g.d.o.a_2 sits between this and the concrete annotations so one object works
 * under both names.
 */
package com.mapbox.mapboxsdk.annotations;

import androidx.annotation.Nullable;

import com.mapbox.mapboxsdk.maps.MapboxMap;

public abstract class Annotation {

    @Nullable
    private MapboxMap mapboxMap;

    protected Annotation() {
    }

    public void setMapboxMap(@Nullable MapboxMap mapboxMap) {
        this.mapboxMap = mapboxMap;
    }

    /** Takes the annotation off its map. */
    public void remove() {
        if (mapboxMap != null) {
            mapboxMap.removeAnnotation(this);
        }
    }
}
