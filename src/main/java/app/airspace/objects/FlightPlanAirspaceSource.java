/*
 * Supplies a one-element airspace set built from a flight plan. The constructor parses the JSON
 * from flightPlan.j() as a polygon, labels it with a localized string resource and stores it in
 * the set. Every fetchAirspaces call then emits that same set as a single item.
 */
package app.airspace.objects;

import android.content.Context;

import com.dalrera.dalrera.R;
import com.dalrera.airmapsdk.models.flight.DalreRaFlightPlan;
import com.dalrera.geofencingsdk.airspace.AirspaceObject;
import com.mapbox.geojson.Polygon;

import java.util.HashSet;
import java.util.Set;

import app.airspace.feed.AirspaceSource;
import rx.Observable;

public class FlightPlanAirspaceSource implements AirspaceSource {

    public Set<AirspaceObject> airspaceObjects = new HashSet<>();

    public FlightPlanAirspaceSource(Context context, DalreRaFlightPlan flightPlan) {
        Polygon polygon = Polygon.fromJson(flightPlan.j());
        String flightPlannedArea = context.getResources().getString(R.string.flight_plan_area);
        LabeledAirspaceObject flightPlanObject = new LabeledAirspaceObject(polygon, flightPlan.k(), flightPlannedArea);
        airspaceObjects.add(flightPlanObject);
    }

    @Override
    public Observable<Set<AirspaceObject>> fetchAirspaces() {
        // The set instance itself is emitted, not a snapshot, so anything later added to the
        // public airspaceObjects field appears in what subscribers receive.
        return Observable.just(airspaceObjects);
    }

}
