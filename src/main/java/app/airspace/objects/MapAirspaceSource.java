/*
 * Turns what the map currently renders into airspace objects for the geofencing code:
 * fetchAirspaces wraps readAirspaces in an Observable that runs it on the main thread, and
 * readAirspaces queries the rendered features across the whole view, keeps the qualifying polygons
 * and wraps each in a JsonAirspaceObject. Nothing is cached; every subscription queries the map
 * again.
 */
package app.airspace.objects;

import android.graphics.RectF;

import com.dalrera.airmapsdk.ui.views.DalreRaMapView;
import com.dalrera.geofencingsdk.airspace.AirspaceObject;
import com.dalrera.geofencingsdk.airspace.SourceCannotProvideForBoundsException;
import com.google.gson.JsonObject;
import com.mapbox.geojson.Feature;
import com.mapbox.geojson.Geometry;
import com.mapbox.geojson.MultiPolygon;
import com.mapbox.geojson.Polygon;
import com.mapbox.mapboxsdk.maps.MapboxMap;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Callable;

import app.airspace.feed.AirspaceSource;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Supplies the airspaces the map shows: every polygon feature on screen that carries an airspace
 * name and category becomes a GEOFENCE. The map is read on the main thread; while it has no size
 * or style yet, the source reports that it cannot provide airspaces.
 */
public class MapAirspaceSource implements AirspaceSource {

    public final DalreRaMapView mapView;
    /**
     * May be null; readAirspaces then asks the view for its map on each call.
     */
    public final MapboxMap map;

    public MapAirspaceSource(DalreRaMapView mapView, MapboxMap map) {
        this.mapView = mapView;
        this.map = map;
    }

    @Override
    public Observable<Set<AirspaceObject>> fetchAirspaces() {
        // fromCallable runs readAirspaces once per subscription and passes any exception it
        // throws, including SourceCannotProvideForBoundsException, to the subscriber's onError.
        return Observable.fromCallable(new Callable<Set<AirspaceObject>>() {
            @Override
            public Set<AirspaceObject> call() throws Exception {
                return readAirspaces();
            }
        }).subscribeOn(AndroidSchedulers.mainThread());
    }

    public final Set<AirspaceObject> readAirspaces() throws SourceCannotProvideForBoundsException {
        MapboxMap currentMap = map != null ? map : mapView.getMap();
        if (currentMap == null || currentMap.getStyle() == null || mapView.getWidth() == 0 || mapView.getHeight() == 0) {
            throw new SourceCannotProvideForBoundsException();
        }
        // The query box is the view's full size in pixels, measured from its top-left corner, so
        // only features drawn on screen are found.
        RectF screen = new RectF(0, 0, mapView.getWidth(), mapView.getHeight());
        Set<AirspaceObject> airspaces = new HashSet<>();
        for (Feature feature : currentMap.queryRenderedFeatures(screen)) {
            Geometry geometry = feature.geometry();
            JsonObject properties = feature.properties();
            // Point and line features, features without properties and features lacking either key
            // are dropped; a Polygon with a name but no category is skipped.
            if (!(geometry instanceof Polygon || geometry instanceof MultiPolygon) || properties == null
                    || !properties.has("name") || !properties.has("category")) {
                continue;
            }
            airspaces.add(new JsonAirspaceObject(geometry, properties, AirspaceObject.Type.GEOFENCE));
        }
        return airspaces;
    }
}
