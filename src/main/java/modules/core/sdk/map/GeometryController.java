package modules.core.sdk.map;

import com.dalrera.airmapsdk.models.Coordinate;
import com.dalrera.airmapsdk.models.flight.DalreRaEvaluation;
import com.dalrera.airmapsdk.models.rules.DalreRaRuleset;
import com.dalrera.airmapsdk.models.shapes.DalreRaGeometry;
import com.dalrera.airmapsdk.models.shapes.DalreRaPolygon;
import com.dalrera.airmapsdk.ui.views.DalreRaMapView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lib.sdk.core.network.services.ApiClient;
import sdk.network.callback.ApiCallback;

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
    /** The selected rulesets evaluated for the drawn area (with the rules that apply there), by id. */
    private final Map<String, DalreRaRuleset> evaluated = new HashMap<>();
    /** Counts the evaluations requested, so that only the reply for the latest drawn area is kept. */
    private int evaluations;

    public GeometryController(DalreRaMapView mapView, DalreRaMapView.h_2 rulesetFilter) {
        super(mapView, rulesetFilter);
    }

    public void setGeometry(DalreRaPolygon geometry, Coordinate coordinate, float buffer) {
        this.geometry = geometry;
        this.coordinate = coordinate;
        this.buffer = buffer;
        evaluated.clear();
        final int request = ++evaluations;
        List<DalreRaRuleset> selected = mapView.getSelectedRulesets();
        if (selected != null) {
            List<String> ids = new ArrayList<>();
            for (DalreRaRuleset ruleset : selected) {
                ids.add(ruleset.getId());
            }
            ApiClient.evaluateFlightPlan(ids, DalreRaGeometry.toGeoJson(geometry), new ApiCallback<DalreRaEvaluation>() {
                @Override
                public void onSuccess(DalreRaEvaluation evaluation) {
                    if (request != evaluations) {
                        return;
                    }
                    for (DalreRaRuleset ruleset : evaluation.getRulesets()) {
                        evaluated.put(ruleset.getId(), ruleset);
                    }
                }
            });
        }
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

    /** The rulesets in force for the drawn area, as the map view selected them, with their rules there once evaluated. */
    public List<DalreRaRuleset> getRulesets() {
        List<DalreRaRuleset> rulesets = mapView.getSelectedRulesets();
        for (int i = 0; rulesets != null && i < rulesets.size(); i++) {
            if (evaluated.containsKey(rulesets.get(i).getId())) {
                rulesets.set(i, evaluated.get(rulesets.get(i).getId()));
            }
        }
        return rulesets;
    }
}
