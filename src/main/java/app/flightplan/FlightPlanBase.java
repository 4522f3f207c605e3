package app.flightplan;

import android.content.Context;

import com.mapbox.geojson.Point;
import com.mapbox.mapboxsdk.camera.CameraUpdateFactory;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.geometry.LatLngBounds;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.style.layers.Layer;

import java.util.ArrayList;
import java.util.List;

/**
 * Common part of the flight plan renderers: the map they draw on (also handed to MapLayers, whose
 * style the renderers add their "flight-plan-*" layers to), point conversion, and camera and
 * layer-order helpers.
 */
public abstract class FlightPlanBase {

    /** The plan's layers from bottom to top. */
    private static final String[] LAYER_ORDER = {
            "flight-plan-polygon-layer",
            "flight-plan-polyline-layer",
            "flight-plan-midpoint-layer",
            "flight-plan-point-layer",
            "flight-plan-intersection-layer"
    };

    protected final Context ctx;
    protected final MapboxMap map;

    public FlightPlanBase(Context ctx, MapboxMap map) {
        this.ctx = ctx;
        this.map = map;
        if (map != null) {
            MapLayers.getInstance().setMap(map);
        }
    }

    /** The area the plan covers; only valid once it has been drawn. */
    public abstract LatLngBounds getBounds();

    /**
     * Puts the plan's layers back on top of the map's other layers, in their stacking order, so
     * layers the map added after the plan (airspace, flights) do not cover it.
     */
    public void redraw() {
        MapLayers layers = MapLayers.getInstance();
        for (String id : LAYER_ORDER) {
            Layer layer = layers.findLayer(id);
            if (layer != null) {
                layers.removeLayer(id);
                layers.addLayer(layer);
            }
        }
    }

    /** Moves the camera (200 ms) so the plan fills the map inside the given padding in pixels. */
    public void zoomToCircle(int left, int top, int right, int bottom) {
        if (map == null) {
            return;
        }
        map.animateCamera(CameraUpdateFactory.newLatLngBounds(getBounds(), left, top, right, bottom), 200);
    }

    protected static List<Point> toPoints(List<LatLng> latLngs) {
        List<Point> points = new ArrayList<>();
        for (LatLng latLng : latLngs) {
            points.add(Point.fromLngLat(latLng.getLongitude(), latLng.getLatitude()));
        }
        return points;
    }
}
