package modules.core.sdk.map;

import com.dalrera.airmapsdk.ui.views.DalreRaMapView;

/**
 * Drives what the map view loads in Discover mode: the airspace and rulesets of the area on
 * screen, narrowed by the user's ruleset filter. The map view holds the controller it was given
 * (setMapDataController) and reports status, rulesets and advisories to its listeners.
 */
public class MapDataController {

    public final DalreRaMapView mapView;
    public DalreRaMapView.h_2 rulesetFilter;

    public MapDataController(DalreRaMapView mapView, DalreRaMapView.h_2 rulesetFilter) {
        this.mapView = mapView;
        this.rulesetFilter = rulesetFilter;
    }

    /** Loads the data for the current camera area with the current filter. */
    public void start() {
        if (rulesetFilter != null) {
            mapView.h0(rulesetFilter);
        }
    }

    /** Keeps the new filter and has the map view load with it. */
    public void applyRulesetFilter(DalreRaMapView.h_2 rulesetFilter) {
        this.rulesetFilter = rulesetFilter;
        start();
    }
}
