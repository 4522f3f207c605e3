package modules.core.sdk.map;

import com.dalrera.airmapsdk.models.Coordinate;
import com.dalrera.airmapsdk.models.rules.DalreRaRuleset;
import com.dalrera.airmapsdk.models.shapes.DalreRaPolygon;
import com.dalrera.airmapsdk.ui.views.DalreRaMapView;

import java.util.List;

/**
 * Drives the map view while a flight area is drawn: it holds the drawn area (polygon, takeoff
 * coordinate, buffer) and the planned altitude, which the map view evaluates instead of the
 * camera area, and the ruleset filter that applies to it.
 */
public class GeometryController extends MapDataController {

    private DalreRaPolygon geometry;
    private Coordinate coordinate;
    private float buffer;
    private float altitude;

    public GeometryController(DalreRaMapView mapView, DalreRaMapView.h_2 rulesetFilter) {
        super(mapView, rulesetFilter);
    }

    public void setGeometry(DalreRaPolygon geometry, Coordinate coordinate, float buffer) {
        this.geometry = geometry;
        this.coordinate = coordinate;
        this.buffer = buffer;
        start();
    }

    public DalreRaPolygon getGeometry() {
        return geometry;
    }

    public Coordinate getCoordinate() {
        return coordinate;
    }

    public float getBuffer() {
        return buffer;
    }

    public float getAltitude() {
        return altitude;
    }

    public void setAltitude(float altitude) {
        this.altitude = altitude;
    }

    /** The rulesets in force for the drawn area, as the map view selected them. */
    public List<DalreRaRuleset> getRulesets() {
        return mapView.getSelectedRulesets();
    }
}
