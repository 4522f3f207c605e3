/*
 * Stand-in for the product SDK's model of a geographic position (latitude and longitude in
 * degrees).
 */
package com.dalrera.airmapsdk.models;

import com.mapbox.mapboxsdk.geometry.LatLng;

import java.io.Serializable;

public class Coordinate implements Serializable {

    private double latitude;
    private double longitude;

    public Coordinate(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public Coordinate(LatLng latLng) {
        this(latLng.getLatitude(), latLng.getLongitude());
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /** Same as {@link #getLatitude()}. */
    public double a() {
        return getLatitude();
    }

    /** Same as {@link #getLongitude()}. */
    public double b() {
        return getLongitude();
    }

    public LatLng toLatLng() {
        return new LatLng(latitude, longitude);
    }

    /** Same as {@link #toLatLng()}. */
    public LatLng g() {
        return toLatLng();
    }

    /** Same as {@link #toLatLng()}; callers add it to a list of Mapbox LatLngs. */
    public LatLng toMapboxLatLng() {
        return toLatLng();
    }

    /** Value equality: callers test whether a ring is closed by comparing first and last points. */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Coordinate)) {
            return false;
        }
        Coordinate other = (Coordinate) o;
        return Double.compare(latitude, other.latitude) == 0 && Double.compare(longitude, other.longitude) == 0;
    }

    @Override
    public int hashCode() {
        return Double.hashCode(latitude) * 31 + Double.hashCode(longitude);
    }
}
