/*
 * Base for an airspace shape tagged GEOFENCE or GEOCAGE. It holds a geometry, the type and an
 * extra payload, and also exposes each under short alias fields. Equality and hashing both use
 * only the geometry's toString, so two objects with the same geometry text are equal whatever
 * their type or extra.
 */
package com.dalrera.geofencingsdk.airspace;

import com.mapbox.geojson.Geometry;

public abstract class AirspaceObject<G, T> {

    public final G geometry;
    public final Type type;
    public final T extra;
    /** The same values under the names the airspace classes, geofence checks and alerts use. */
    public final G a;
    public final T b_4;
    public final Type c;
    /**
     * Also set from extra, so extra, b_4 and properties all refer to one object.
     */
    public final T properties;

    public AirspaceObject(G geometry, float minAlt, float maxAlt, T extra, Type type) {
        this.geometry = geometry;
        this.extra = extra;
        this.type = type;
        this.a = geometry;
        this.b_4 = extra;
        this.c = type;
        this.properties = extra;
    }

    public enum Type {
        GEOFENCE, GEOCAGE
    }

    public abstract String b();

    public abstract Geometry a();

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof AirspaceObject)) {
            return false;
        } else {
            AirspaceObject that = (AirspaceObject) obj;
            // Compares text forms, so type and extra play no part, matching hashCode below.
            return that.geometry.toString().equals(this.geometry.toString());
        }
    }

    @Override
    public int hashCode() {
        return geometry.toString().hashCode();
    }
}
