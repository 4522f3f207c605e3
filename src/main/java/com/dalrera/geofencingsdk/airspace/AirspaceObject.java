package com.dalrera.geofencingsdk.airspace;

import com.mapbox.geojson.Geometry;

/**
 * Equality and hashing rest only on the geometry's string form; type, extra and name are ignored,
 * so a geofence and a geocage with the same shape are equal.
 */
public abstract class AirspaceObject<G, T> {

    public final G geometry;
    public final Type type;
    public final T extra;

    /**
     * minAlt and maxAlt are accepted but not stored.
     */
    public AirspaceObject(G geometry, float minAlt, float maxAlt, T extra, Type type) {
        this.geometry = geometry;
        this.extra = extra;
        this.type = type;
    }

    public enum Type {
        GEOFENCE, GEOCAGE
    }

    public abstract String getName();

    public abstract Geometry getGeometry();

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof AirspaceObject)) {
            return false;
        } else {
            AirspaceObject that = (AirspaceObject) obj;
            // Throws if either geometry is null.
            return that.geometry.toString().equals(this.geometry.toString());
        }
    }

    @Override
    public int hashCode() {
        return geometry.toString().hashCode();
    }
}
