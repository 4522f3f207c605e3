/*
 * Draws an editable closed polygon on the map and answers edit queries about it. draw stores the
 * vertex ring and polygon, derives midpoints through RouteGeometry, and creates or refreshes the
 * point, midpoint, fill and outline layers. updateIntersections adds markers where RouteGeometry
 * finds crossings, and the next draw removes them. The vertex list is handled as a ring whose
 * first vertex is repeated at the end, which withoutPoint, getNeighbors and replaceVertex rely on
 * when the first vertex is picked. These helpers locate the vertex or midpoint nearest a given
 * point and return a new vertex list without redrawing; isValid rejects rings with crossings or
 * more than 17 entries.
 */
package app.flightplan;

import android.content.Context;

import androidx.core.content.ContextCompat;

import app.client.core.AppColors;
import com.mapbox.mapboxsdk.style.layers.PropertyFactory;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import app.util3.RouteGeometry;
import b.g.e.GeoUtils;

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

public class IntersectionFlightPlan extends FlightPlanBase {

    /**
     * vertices is the ring passed to draw; midpoints comes from RouteGeometry.midpoints(vertices)
     * and findNearest searches both together. All are null before draw and after clear.
     */
    public List<LatLng> vertices, midpoints;
    /**
     * Passed in by draw rather than built from vertices; shown by the fill layer and read by
     * getBounds, getCenterPoint and isValid.
     */
    public Polygon polygon;

    public IntersectionFlightPlan(Context ctx, MapboxMap options) {
        super(ctx, options);
    }

    /**
     * Includes every position of every ring of the polygon, so draw must have set polygon first.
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
     * Returns false and leaves the map untouched when RouteGeometry finds no crossing, so markers
     * from an earlier call stay until draw or clear removes them. Otherwise it shows all crossings
     * as one MultiPoint and returns true.
     */
    public boolean updateIntersections() {
        List<LatLng> intersections = RouteGeometry.intersections(vertices);
        if (intersections.isEmpty()) return false;

        List<Point> point = toPoints(intersections);
        // The layer's presence decides between creating and updating; a new layer is added with
        // plain addLayer, without an anchor layer.
        if (MapLayers.getInstance().findLayer("flight-plan-intersection-layer") == null) {
            GeoJsonSource polygonSource = new GeoJsonSource(
                    "flight-plan-intersection-source", Feature.fromGeometry(MultiPoint.fromLngLats(point)));
            MapLayers.getInstance().addSource(polygonSource);

            // Create and style a symbol layer
            SymbolLayer intersectionsLayer = new SymbolLayer(
                    "flight-plan-intersection-layer", "flight-plan-intersection-source");
            intersectionsLayer.E(PropertyFactory.iconImage("intersection-img"));
            MapLayers.getInstance().addLayer(intersectionsLayer);
        } else {
            GeoJsonSource intersectionsSource = (GeoJsonSource) MapLayers
                    .getInstance().findSource("flight-plan-intersection-source");
            intersectionsSource.setGeoJson(Feature.fromGeometry(MultiPoint.fromLngLats(point)));
        }

        return true;
    }

    /**
     * Resets all three fields and removes each layer before its source, intersection markers
     * included.
     */
    public void clear() {
        vertices = null;
        polygon = null;
        midpoints = null;

        // delete old layers
        MapLayers.getInstance().removeLayer("flight-plan-point-layer");
        MapLayers.getInstance().removeSource("flight-plan-point-source");

        MapLayers.getInstance().removeLayer("flight-plan-midpoint-layer");
        MapLayers.getInstance().removeSource("flight-plan-midpoint-source");

        MapLayers.getInstance().removeLayer("flight-plan-intersection-layer");
        MapLayers.getInstance().removeSource("flight-plan-intersection-source");

        MapLayers.getInstance().removeLayer("flight-plan-polygon-layer");
        MapLayers.getInstance().removeSource("flight-plan-polygon-source");

        MapLayers.getInstance().removeLayer("flight-plan-polyline-layer");
        MapLayers.getInstance().removeSource("flight-plan-polyline-source");
    }

    /**
     * Returns a copy of the ring without the vertex nearest the given point; the stored vertices
     * and the map stay as they are. If the nearest hit is a midpoint, indexOf on the copy gives -1
     * and the copy comes back unchanged.
     */
    public List<LatLng> withoutPoint(LatLng center) {
        List<LatLng> points = new ArrayList<>(vertices);

        int idx = points.indexOf(findNearest(center));
        // indexOf returns the first match, so when the ring repeats its first vertex at the end,
        // picking that vertex gives 0 rather than the last index.
        if (idx > 0) {
            points.remove(idx);
        } else if (idx == 0) {
            points.remove(vertices.size() - 1);
            points.remove(0);
            points.add(points.get(0)); // re-close ring
        }

        return points;
    }

    /**
     * Stores the ring and polygon and recomputes midpoints. Like the other plans, it uses the
     * point layer's presence to choose between creating all four sources and layers or updating
     * them.
     */
    public void draw(List<LatLng> points, Polygon polygon) {
        this.vertices = points;
        this.polygon = polygon;

        this.midpoints = RouteGeometry.midpoints(vertices);

        List<Point> pointPolyline = toPoints(vertices);
        List<Point> midpointPloyline = toPoints(midpoints);

        // The outline is the vertex list as given, with no closing point appended, so it closes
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
            // Point and midpoint layers are added with plain addLayer in this order; the fill then
            // goes below the point layer and the outline above the fill.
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
            polygonLayer.w(PropertyFactory.fillColor(ContextCompat.getColor(ctx, AppColors.flightPlanFill)), PropertyFactory.fillOpacity(0.5f));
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
            GeoJsonSource pointSource = (GeoJsonSource) MapLayers
                    .getInstance().findSource("flight-plan-point-source");
            pointSource.setGeoJson(Feature.fromGeometry(
                    MultiPoint.fromLngLats(pointPolyline)));

            GeoJsonSource midpointSource = (GeoJsonSource) MapLayers
                    .getInstance().findSource("flight-plan-midpoint-source");
            midpointSource.setGeoJson(Feature.fromGeometry(
                    MultiPoint.fromLngLats(midpointPloyline)));

            // remove intersections
            MapLayers.getInstance().removeLayer("flight-plan-intersection-layer");
            // Each redraw removes the intersection markers, so updateIntersections has to be
            // called again after draw to show crossings of the new ring.
            MapLayers.getInstance().removeSource("flight-plan-intersection-source");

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

        // Vertices come before midpoints, and the strict < keeps the earliest of equal distances,
        // so a vertex beats a midpoint at the same spot and the ring's first entry beats its
        // closing copy.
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
        // Null only when both lists are empty.
        return result;
    }


    /**
     * Returns the two vertices around the nearest vertex or midpoint. A midpoint at index i is
     * treated as lying between vertices i and i+1; the idx == 0 branch gives the same pair as the
     * general one.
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
            // For the first vertex the previous neighbour is taken at size - 2, skipping the
            // closing copy: in [A,B,C,D,A], A gets D and B.
            if (idx == 0)
                return new LatLng[]{
                        vertices.get(vertices.size() - 2),
                        vertices.get(idx + 1)
                };
            else if (idx == vertices.size() - 2) {
                return new LatLng[]{
                        vertices.get(idx - 1),
                        vertices.get(idx + 1)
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

    /**
     * Takes the point that i() returns on the bounds of the vertices and keeps it only when
     * GeoUtils.insidePolygon places it inside the polygon; otherwise it falls back to the first
     * vertex.
     */
    public LatLng getCenterPoint() {
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        builder.includes(vertices);
        LatLng center = builder.build().i();

        if (GeoUtils.insidePolygon(Point.fromLngLat(center.c(), center.b()), polygon))
            return center;

        return vertices.get(0);
    }

    /**
     * Limit is 17 entries, one more than the polygon plan, since the closing vertex counts too.
     */
    public boolean isLarge() {
        return vertices.size() > 17;
    }

    /**
     * polygon is tested first, so a cleared plan returns false before vertices is read; any
     * crossing or more than 17 entries also makes it invalid.
     */
    public boolean isValid() {
        return polygon != null &&
                RouteGeometry.intersections(vertices).isEmpty() && !isLarge();
    }

    /**
     * Returns a copy of the ring with the nearest vertex replaced or, for a midpoint, with a new
     * vertex inserted; neither vertices nor the map changes.
     */
    public List<LatLng> replaceVertex(LatLng center, LatLng newCenter) {
        List<LatLng> points = new ArrayList<>(vertices);
        LatLng old = findNearest(center);

        int idx = vertices.indexOf(old);
        if (idx == -1) {
            // its a midpoint
            idx = midpoints.indexOf(old);
            // Midpoint i lies between vertices i and i+1, so inserting at i+1 splits that edge:
            // midpoint 1 of [A,B,C,D,A] with X gives [A,B,X,C,D,A].
            points.add(idx + 1, newCenter);
        } else {
            // The first vertex is also the closing entry, so both copies are replaced: [A,B,C,A]
            // with X becomes [B,C], then [X,B,C], then [X,B,C,X].
            if (idx == 0 || idx == vertices.size() - 1) {
                points.remove(vertices.size() - 1);
                points.remove(0);
                points.add(0, newCenter);
                points.add(newCenter);
            } else {
                // Any other vertex is swapped in place, keeping the list length.
                points.remove(idx);
                points.add(idx, newCenter);
            }
        }

        return points;
    }
}
