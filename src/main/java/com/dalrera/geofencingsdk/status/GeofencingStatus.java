/*
 * Holds one geofencing result: a Level, the airspace it concerns and an optional Bounds
 * measurement. Static factories build each level, and short one-letter aliases call the same
 * factories. SAFE and UNAVAILABLE are built with a null airspace, and INTERSECTING without a
 * measurement. describe turns a status into a localized sentence, adding numbers read from the
 * measurement. getPriority ranks levels from 0 for SAFE and UNAVAILABLE up to 5 for INTERSECTING.
 */
package com.dalrera.geofencingsdk.status;

import android.annotation.SuppressLint;
import android.content.Context;

import androidx.annotation.Nullable;

import app.geo.fence.GeofenceStrings;
import app.geo.bounds.Bounds;
import app.geo.Units;

import com.dalrera.geofencingsdk.airspace.AirspaceObject;

public class GeofencingStatus {

    public enum Level {
        SAFE, APPROACHING, ENTERING, INTERSECTING, LEAVING, DEVIATED, UNAVAILABLE
    }

    /**
     * Nullable. describe reads its west field as a length in meters and its south field as a
     * number shown with the altitude unit, not as map edges.
     */
    public final Bounds measurement;
    public final AirspaceObject airspace;
    public final Level level;
    /** The same values under the names the fly screen reads. */
    public final AirspaceObject c;
    public final Level a_4;

    /**
     * Delegates with a null measurement, so describe appends no numbers for statuses built this
     * way.
     */
    public GeofencingStatus(Level level, @Nullable AirspaceObject airspace) {
        this(level, null, airspace);
    }

    public GeofencingStatus(Level level, @Nullable Bounds measurement, @Nullable AirspaceObject airspace) {
        this.level = level;
        this.measurement = measurement;
        this.airspace = airspace;
        this.c = airspace;
        this.a_4 = level;
        AirspaceObject.Type airspaceType = airspace == null ? AirspaceObject.Type.GEOFENCE : airspace.type;
    }

    public static GeofencingStatus safe() {
        return new GeofencingStatus(Level.SAFE, null);
    }

    public static GeofencingStatus approaching(Bounds measurement, AirspaceObject airspace) {
        return new GeofencingStatus(Level.APPROACHING, measurement, airspace);
    }

    public static GeofencingStatus entering(Bounds measurement, AirspaceObject airspace) {
        return new GeofencingStatus(Level.ENTERING, measurement, airspace);
    }

    /**
     * Has no measurement, so describe never appends numbers for INTERSECTING.
     */
    public static GeofencingStatus intersecting(AirspaceObject airspace) {
        return new GeofencingStatus(Level.INTERSECTING, airspace);
    }

    public static GeofencingStatus leaving(Bounds measurement, AirspaceObject airspace) {
        return new GeofencingStatus(Level.LEAVING, measurement, airspace);
    }

    public static GeofencingStatus deviated(Bounds measurement, AirspaceObject airspace) {
        return new GeofencingStatus(Level.DEVIATED, measurement, airspace);
    }

    public static GeofencingStatus unavailable() {
        return new GeofencingStatus(Level.UNAVAILABLE, null);
    }

    // The factories under the names the geofence checks call.
    public static GeofencingStatus h() { return safe(); }
    public static GeofencingStatus i() { return unavailable(); }
    public static GeofencingStatus a(Bounds measurement, AirspaceObject airspace) { return approaching(measurement, airspace); }
    /**
     * The letters do not follow level order: b builds DEVIATED and c builds ENTERING.
     */
    public static GeofencingStatus b(Bounds measurement, AirspaceObject airspace) { return deviated(measurement, airspace); }
    public static GeofencingStatus c(Bounds measurement, AirspaceObject airspace) { return entering(measurement, airspace); }
    public static GeofencingStatus e(AirspaceObject airspace) { return intersecting(airspace); }
    public static GeofencingStatus f(Bounds measurement, AirspaceObject airspace) { return leaving(measurement, airspace); }

    /** Same as {@link #getPriority()}. */
    public int g() { return getPriority(); }

    @SuppressLint("DefaultLocale")
    public String describe(Context context, String airspaceName, boolean metric) {
        StringBuilder builder = new StringBuilder();
        // SAFE has an empty case and UNAVAILABLE has none, so for both the result begins with the
        // space before the airspace name.
        switch (level) {
            case SAFE:
                break;
            case APPROACHING:
                builder.append(context.getString(GeofenceStrings.APPROACHING));
                break;
            case ENTERING:
                builder.append(context.getString(GeofenceStrings.ENTERING));
                break;
            case INTERSECTING:
                builder.append(context.getString(GeofenceStrings.INTERSECTING));
                break;
            case LEAVING:
                builder.append(context.getString(GeofenceStrings.LEAVING));
                break;
            case DEVIATED:
                builder.append(context.getString(GeofenceStrings.DEVIATED));
                break;
        }
        builder.append(" ").append(airspaceName);
        if (measurement != null) {
            // Both ends are inclusive. Example: south 12.4 with metric false appends the rounded
            // feet value of west, then "12" and the altitude unit text.
            if (measurement.south >= 10 && measurement.south <= 30) {
                if (metric) {
                    builder
                            .append(" ")
                            .append(Units.roundAltitude(measurement.west))
                            .append(" ")
                            .append(context.getString(GeofenceStrings.METERS));
                } else {
                    // West is converted from meters to feet only in this branch; the metric branch
                    // rounds the meter value as given.
                    double feet = Units.metersToFeet(measurement.west);
                    builder
                            .append(" ")
                            .append(Units.roundAltitude(feet))
                            .append(" ")
                            .append(context.getString(GeofenceStrings.FEET));
                }
                builder
                        .append(" ")
                        .append(String.format("%.0f", measurement.south))
                        .append(" ")
                        .append(context.getString(GeofenceStrings.ALTITUDE_UNIT));
            } else if (measurement.south < 10 && measurement.south > 5) {
                builder
                        .append(" ")
                        .append(String.format("%.0f", measurement.south))
                        .append(" ")
                        .append(context.getString(GeofenceStrings.ALTITUDE_UNIT));
            }
        }
        return builder.toString();
    }

    /**
     * Ranks severity so statuses can be compared. UNAVAILABLE has no case and falls to the final
     * return, ranking equal to SAFE.
     */
    public int getPriority() {
        switch (level) {
            case SAFE:
                return 0;
            case APPROACHING:
                return 1;
            case LEAVING:
                return 2;
            case ENTERING:
                return 3;
            case DEVIATED:
                return 4;
            case INTERSECTING:
                return 5;
        }
        return 0;
    }

}
