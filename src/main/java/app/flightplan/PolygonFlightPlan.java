/*
 * Draws an editable polygon area from a vertex list and supports editing it point by point. draw
 * stores the vertices, polygon and a radius, and derives midpoints through RouteGeometry. It then
 * creates or refreshes the point, midpoint, fill and outline layers under the same ids the other
 * plans use. findNearest, getNeighbors, withoutPoint and replaceVertex treat the vertex list as an
 * open sequence whose first and last entries each have one neighbour. The edit helpers return new
 * lists instead of redrawing, and isValid needs a polygon and at most 16 vertices.
 */
package app.flightplan;

import android.content.Context;

import androidx.core.content.ContextCompat;

import app.client.core.AppColors;
import com.mapbox.mapboxsdk.style.layers.PropertyFactory;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import app.util3.RouteGeometry;

import com.mapbox.geojson.Feature;
import com.mapbox.geojson.LineString;
import com.mapbox.geojson.MultiPoint;
import com.mapbox.geojson.Point;
import com.mapbox.geojson.Polygon;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.geometry.LatLngBounds;
import com.mapbox.mapboxsdk.style.layers.FillLayer;
import com.mapbox.mapboxsdk.style.layers.LineLayer;
import com.mapbox.mapboxsdk.style.layers.SymbolLayer;
import com.mapbox.mapboxsdk.style.sources.GeoJsonSource;

import java.util.ArrayList;
import java.util.List;

public class PolygonFlightPlan extends FlightPlanBase {

    /**
     * vertices as passed to draw; midpoints are derived from them by RouteGeometry, and
     * findNearest searches both together.
     */
    public List<LatLng> vertices, midpoints;
    /**
     * Stored by draw or setRadius and returned by getRadius; no drawing step here reads it.
     */
    public double radius;
    /**
     * Passed in by draw and shown by the fill layer; getBounds and isValid read it.
     */
    public Polygon polygon;

    public PolygonFlightPlan(Context ctx, MapboxMap options) {
        super(ctx, options);
    }

    /**
     * Includes every position of every polygon ring, so draw must have set polygon first.
     */
    @Override
    public LatLngBounds getBounds() {
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (List<Point> points : polygon.coordinates()) {
            for (Point point : points) {
                builder.include(new LatLng(point.latitude(), point.longitude()));
            }
        }

        return builder.build();
    }

    /**
     * Resets polygon and vertices but keeps midpoints and radius; each of the four layers is
     * removed before its source.
     */
    public void clear() {
        polygon = null;
        vertices = null;

        // delete old layers
        MapLayers.getInstance().removeLayer("flight-plan-point-layer");
        MapLayers.getInstance().removeSource("flight-plan-point-source");

        MapLayers.getInstance().removeLayer("flight-plan-midpoint-layer");
        MapLayers.getInstance().removeSource("flight-plan-midpoint-source");

        MapLayers.getInstance().removeLayer("flight-plan-polygon-layer");
        MapLayers.getInstance().removeSource("flight-plan-polygon-source");

        MapLayers.getInstance().removeLayer("flight-plan-polyline-layer");
        MapLayers.getInstance().removeSource("flight-plan-polyline-source");
    }

    /**
     * Returns a copy without the nearest vertex; if the nearest hit is a midpoint, indexOf gives
     * -1 and the copy is unchanged. The stored list and the map are not touched.
     */
    public List<LatLng> withoutPoint(LatLng center) {
        List<LatLng> points = new ArrayList<>(vertices);

        int centerIdx = points.indexOf(findNearest(center));
        if (centerIdx >= 0) {
            points.remove(centerIdx);
        }

        return points;
    }

    /**
     * Uses the same create-or-update flow as the other plans, keyed on the point layer; unlike the
     * intersection plan it leaves any intersection layer in place.
     */
    public void draw(List<LatLng> points, double radius, Polygon polygon) {
        this.vertices = points;
        this.radius = radius;
        this.polygon = polygon;

        this.midpoints = RouteGeometry.midpoints(vertices);

        List<Point> pointPolyline = toPoints(vertices);
        List<Point> midpointPloyline = toPoints(midpoints);

        // The outline follows the vertices in order with no closing point appended, so it closes
        // only if the list repeats its first vertex.
        List<Point> polylinePoints = new ArrayList<>(pointPolyline);

        if (MapLayers.getInstance().findLayer("flight-plan-point-layer") == null) {
            GeoJsonSource pointsSource = new GeoJsonSource(
                    "flight-plan-point-source", Feature.fromGeometry(MultiPoint.fromLngLats(pointPolyline)));
            MapLayers.getInstance().addSource(pointsSource);

            SymbolLayer pointLayer = new SymbolLayer(
                    "flight-plan-point-layer", "flight-plan-point-source");

            // set corner layer
            pointLayer.E(PropertyFactory.iconImage("corner-img"));
            MapLayers.getInstance().addLayer(pointLayer);

            GeoJsonSource midpointsSource = new GeoJsonSource(
                    "flight-plan-midpoint-source", Feature.fromGeometry(MultiPoint.fromLngLats(midpointPloyline)));
            MapLayers.getInstance().addSource(midpointsSource);

            SymbolLayer midpointLayer = new SymbolLayer(
                    "flight-plan-midpoint-layer", "flight-plan-midpoint-source");
            midpointLayer.E(PropertyFactory.iconImage("midpoint-img"));
            MapLayers.getInstance().addLayer(midpointLayer);

            GeoJsonSource polygonSource = new GeoJsonSource(
                    "flight-plan-polygon-source", Feature.fromGeometry(polygon));
            MapLayers.getInstance().addSource(polygonSource);

            // Create and style a fill layer
            FillLayer polygonLayer = new FillLayer(
                    "flight-plan-polygon-layer", "flight-plan-polygon-source");
            polygonLayer.w(
                    PropertyFactory.fillColor(ContextCompat.getColor(ctx, AppColors.flightPlanFill)),
                    PropertyFactory.fillOpacity(0.5f));
            // The point layer added above anchors the fill placed below it, and the fill then
            // anchors the outline, so this order must hold.
            MapLayers.getInstance().addLayerBelow(polygonLayer, "flight-plan-point-layer");

            GeoJsonSource polylineSource = new GeoJsonSource(
                    "flight-plan-polyline-source", Feature.fromGeometry(
                    LineString.fromLngLats(polylinePoints)));
            MapLayers.getInstance().addSource(polylineSource);

            // Create and style a line layer
            LineLayer polylineLayer = new LineLayer(
                    "flight-plan-polyline-layer", "flight-plan-polyline-source");
            polylineLayer.x(
                    PropertyFactory.lineColor(ContextCompat.getColor(ctx, AppColors.flightPlanLine)),
                    PropertyFactory.lineWidth(0.9f));
            MapLayers.getInstance().addLayerAbove(polylineLayer, "flight-plan-polygon-layer");

        } else {
            // Update path: each source gets new GeoJSON in place, and the fill colour is passed to
            // the fill layer again further down.
            GeoJsonSource pointSource = (GeoJsonSource) MapLayers
                    .getInstance().findSource("flight-plan-point-source");
            pointSource.setGeoJson(Feature.fromGeometry(
                    MultiPoint.fromLngLats(pointPolyline)));

            GeoJsonSource midpointSource = (GeoJsonSource) MapLayers
                    .getInstance().findSource("flight-plan-midpoint-source");
            midpointSource.setGeoJson(Feature.fromGeometry(
                    MultiPoint.fromLngLats(midpointPloyline)));

            // update polygon
            GeoJsonSource polygonSource = (GeoJsonSource) MapLayers
                    .getInstance().findSource("flight-plan-polygon-source");
            polygonSource.setGeoJson(Feature.fromGeometry(
                    polygon));
            ((FillLayer) MapLayers.getInstance().getLayer("flight-plan-polygon-layer"))
                    .k(PropertyFactory.fillColor(ContextCompat.getColor(ctx, AppColors.flightPlanFill)));

            // update polyline
            GeoJsonSource polylineSource = (GeoJsonSource) MapLayers
                    .getInstance().findSource("flight-plan-polyline-source");
            polylineSource.setGeoJson(Feature.fromGeometry(
                    LineString.fromLngLats(polylinePoints)));
        }
    }

    // nearest vertex or midpoint to the given point
    public final LatLng findNearest(LatLng point){

        // Vertices come first and ties keep the earlier candidate, so a vertex beats a midpoint at
        // equal distance; the result is null only when both lists are empty.
        List<LatLng> points = new ArrayList<>(vertices);
        points.addAll(midpoints);
        LatLng result =null;
        double min = Double.MAX_VALUE;

        for (LatLng pt : points){
            double dist = point.distanceTo(pt);
            if (result==null || dist < min){
                min = dist;
                result = pt;
            }
        }
        return result;
    }


    /**
     * Returns the pair of vertices around the nearest point; for a midpoint at index i that is
     * vertices i and i+1, and both midpoint branches agree.
     */
    public LatLng[] getNeighbors(LatLng point) {
        LatLng nearest = findNearest(point);

        int idx = vertices.indexOf(nearest);
        if (idx==-1){
            // its a midpoint
            idx = midpoints.indexOf(nearest);
            if (idx == 0) {
                return new LatLng[]{
                        vertices.get(0),
                        vertices.get(1)
                };
            }
            else {
                return new LatLng[]{
                        vertices.get(idx),
                        vertices.get(idx + 1)
                };
            }
        } else {
            // End vertices have one neighbour, and the missing side is null: for [A,B,C], A gives
            // {null, B} and C gives {B, null}.
            if (idx == 0)
                return new LatLng[]{
                        null,
                        vertices.get(idx + 1)
                };
            else if (idx == vertices.size() - 1) {
                return new LatLng[]{
                        vertices.get(idx - 1),
                        null,
                };
            }
            return new LatLng[]{
                    vertices.get(idx - 1),
                    vertices.get(idx + 1)
            };
        }
    }

    public List<LatLng> getVertices() {
        return vertices;
    }

    public Polygon getPolygon() {
        return polygon;
    }

    public double getRadius() {
        return radius;
    }

    /**
     * Once this holds, isValid returns false.
     */
    public boolean isLarge() {
        return vertices.size() > 16;
    }

    /**
     * Crossings are not checked here; polygon is tested first, so a cleared plan returns false
     * without reading vertices.
     */
    public boolean isValid() {
        return polygon != null && !isLarge();
    }

    /**
     * Returns a copy. For a midpoint, inserting at i+1 splits the edge between vertices i and i+1,
     * e.g. midpoint 0 of [A,B,C] with X gives [A,X,B,C]; a vertex is replaced in place.
     */
    public List<LatLng> replaceVertex(LatLng center, LatLng newCenter) {
        List<LatLng> points = new ArrayList<>(vertices);
        LatLng old = findNearest(center);

        int idx = vertices.indexOf(old);
        if (idx == -1) {
            // its a midpoint
            idx = midpoints.indexOf(old);
            points.add(idx + 1, newCenter);
        } else {
            points.remove(idx);
            points.add(idx, newCenter);
        }

        return points;
    }

    /**
     * Changes only the stored value; nothing is redrawn.
     */
    public void setRadius(double radius) {
        this.radius = radius;
    }
}
