/*
 * Marks a geometry as a GEOCAGE airspace object named by a fixed text label, which is both the
 * value passed up to the superclass and the string b() returns. Equality compares the inherited
 * b_4 and ignores the geometry.
 */
package app.airspace.objects;

import com.dalrera.geofencingsdk.airspace.AirspaceObject;
import com.mapbox.geojson.Geometry;

public class LabeledAirspaceObject extends AirspaceObject<Geometry, String> {

    public String label;

    public LabeledAirspaceObject(Geometry geometry, double weight, String label) {
        super(geometry,0,0,label,AirspaceObject.Type.GEOCAGE);
        this.label = label;
    }

    @Override
    public Geometry a() {
        return this.a;
    }

    @Override
    public String b() {
        return this.label;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof LabeledAirspaceObject)) return false;
        return ((LabeledAirspaceObject)obj).b_4.equals(this.b_4);
    }

    @Override
    public int hashCode() {
        return label.hashCode();
    }

}
