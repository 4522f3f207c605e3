/*
 * Stand-in for Mapbox's LatLngBounds (a north/east/south/west box) and its Builder. The app calls
 * getCenter() by the obfuscated i(), and uses the builder both as Builder and as the obfuscated
 * b_2 (b = include, a = build).
 */
package com.mapbox.mapboxsdk.geometry;

import androidx.annotation.NonNull;

import com.mapbox.mapboxsdk.exceptions.InvalidLatLngBoundsException;

import java.util.ArrayList;
import java.util.List;

public class LatLngBounds {

    private final double latitudeNorth;
    private final double longitudeEast;
    private final double latitudeSouth;
    private final double longitudeWest;

    LatLngBounds(double north, double east, double south, double west) {
        this.latitudeNorth = north;
        this.longitudeEast = east;
        this.latitudeSouth = south;
        this.longitudeWest = west;
    }

    public double getLatNorth() {
        return latitudeNorth;
    }

    public double getLatSouth() {
        return latitudeSouth;
    }

    public double getLonEast() {
        return longitudeEast;
    }

    public double getLonWest() {
        return longitudeWest;
    }

    @NonNull
    public LatLng getCenter() {
        return new LatLng((latitudeNorth + latitudeSouth) / 2, (longitudeEast + longitudeWest) / 2);
    }

    /** getCenter(). */
    @NonNull
    public LatLng i() {
        return getCenter();
    }

    @Override
    public String toString() {
        return "N:" + latitudeNorth + "; E:" + longitudeEast + "; S:" + latitudeSouth + "; W:" + longitudeWest;
    }

    public static class Builder {

        private final List<LatLng> latLngList = new ArrayList<>();

        public Builder() {
        }

        @NonNull
        public Builder include(@NonNull LatLng latLng) {
            latLngList.add(latLng);
            return this;
        }

        @NonNull
        public Builder includes(@NonNull List<LatLng> latLngs) {
            latLngList.addAll(latLngs);
            return this;
        }

        @NonNull
        public LatLngBounds build() {
            if (latLngList.size() < 2) {
                throw new InvalidLatLngBoundsException(latLngList.size());
            }
            double north = -90;
            double south = 90;
            double east = -180;
            double west = 180;
            for (LatLng latLng : latLngList) {
                north = Math.max(north, latLng.getLatitude());
                south = Math.min(south, latLng.getLatitude());
                east = Math.max(east, latLng.getLongitude());
                west = Math.min(west, latLng.getLongitude());
            }
            return new LatLngBounds(north, east, south, west);
        }
    }

    /** The builder under its obfuscated name. */
    public static class b_2 extends Builder {

        /** include(). */
        @NonNull
        public b_2 b(@NonNull LatLng latLng) {
            include(latLng);
            return this;
        }

        /** build(). */
        @NonNull
        public LatLngBounds a() {
            return build();
        }
    }
}
