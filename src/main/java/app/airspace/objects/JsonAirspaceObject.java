/*
 * Wraps a GeoJSON geometry and a Gson JsonObject as an AirspaceObject. b() reads the "name" member
 * of the inherited b_4, and two instances are equal only when their b_4 objects match and
 * GeometryUtils finds their geometries equal.
 */
package app.airspace.objects;

import com.dalrera.geofencingsdk.airspace.AirspaceObject;
import com.google.gson.JsonObject;
import com.mapbox.geojson.Geometry;

import app.geo.GeometryUtils;

public class JsonAirspaceObject extends AirspaceObject<Geometry, JsonObject> {

    public JsonAirspaceObject(Geometry geometry, JsonObject feature, AirspaceObject.Type type) {
        super(geometry, 0F, 0F, feature, type);
    }

    @Override
    public Geometry a() {
        return a;
    }

    @Override
    public String b() {
        return b_4.get("name").getAsString();
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof JsonAirspaceObject)) return false;
        AirspaceObject<Geometry, JsonObject> other = (JsonAirspaceObject)obj;
        return (other.b_4.equals(b_4)) && GeometryUtils.equalGeometry(other.a, a);
    }

    @Override
    public int hashCode() {
        // Hashes b_4 alone, which keeps hashing consistent with equals: any two objects that
        // equals accepts share b_4 and so hash alike.
        return b_4.hashCode();
    }

}
