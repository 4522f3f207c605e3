/*
 * Draws a circular flight area on the map and keeps its geometry. draw samples 45 points on a
 * circle of the given radius around a center and stores them with the center and radius. It turns
 * them into three GeoJSON sources, shown as a center icon, a half-transparent fill and an outline.
 * The first draw creates the sources and layers; later draws and updateCenter only replace the
 * sources' GeoJSON, so updateCenter needs a prior draw. The layer and source ids are the same
 * strings the polygon and intersection plans use, so whichever plan draws first creates them and
 * clear removes them for all of them.
 */
package app.flightplan;

import android.content.Context;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import app.client.core.AppColors;
import com.app.core.ErrorReporter;
import com.mapbox.mapboxsdk.style.layers.PropertyFactory;
import com.mapbox.mapboxsdk.maps.MapboxMap;

import com.mapbox.geojson.Feature;
import com.mapbox.geojson.LineString;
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

public class CircleFlightPlan extends FlightPlanBase {

    /**
     * Set by draw and updateCenter, or directly by setCenter; null after clear.
     */
    public LatLng center;
    /**
     * The 45 points from computeCircle in bearing order starting at 0 degrees; the first point is
     * not repeated at the end. Null before draw and after clear.
     */
    public List<LatLng> points;
    /**
     * Radius in metres as passed to draw; clear keeps it, and updateCenter reuses it to resample
     * the circle.
     */
    public double radius;

    public CircleFlightPlan(Context ctx, MapboxMap options) {
        super(ctx, options);
    }

    // points on a circle of the given radius (metres) around the center, one every 8 degrees of bearing
    public static ArrayList<LatLng> computeCircle(LatLng center, double radius) {
        // 360 / 8 is integer division giving 45, so the points sit at bearings 0, 8, ..., 352
        // degrees and the 0-degree point is not repeated.
        int numPoints = (int) Math.floor((360 / 8));
        // Turns the metre distance into an angle in radians for the spherical destination-point
        // formula below; for example 6371 m gives 0.001.
        double radiusAngle = radius / 6371000.0;

        // Degrees-to-radians conversion, since Math's trigonometric functions work in radians.
        double lat = Math.PI * center.b() / 180;
        double lng = Math.PI * center.c() / 180;

        ArrayList<LatLng> coords = new ArrayList<>();
        for (int i = 0; i < numPoints; i++) {
            // Bearing of the i-th point, 8*i degrees expressed in radians; e.g. i = 2 gives 16
            // degrees, about 0.2793 rad.
            double heading = Math.PI * (i * 8) / 180;

            // At heading 0 the cosine term is 1, so this reduces to asin(sin(lat + radiusAngle)),
            // i.e. the start value plus the angular radius.
            double latB = Math.asin(Math.sin(lat) * Math.cos(radiusAngle)
                    + Math.cos(lat) * Math.sin(radiusAngle) * Math.cos(heading));
            // At heading 0 the first atan2 argument is 0, so with a positive second argument the
            // offset is 0 and the first point keeps the center's second coordinate.
            double lngB = lng + Math.atan2(
                    Math.sin(heading) * Math.sin(radiusAngle) * Math.cos(lat),
                    Math.cos(radiusAngle) - Math.sin(lat) * Math.sin(latB));

            // Back to degrees before building the LatLng, whose constructor takes latitude then
            // longitude.
            latB = latB * 180 / Math.PI;
            lngB = lngB * 180 / Math.PI;

            coords.add(new LatLng(latB, lngB));
        }

        return coords;
    }

    /**
     * Logs center and points before building, so both must be set; after clear, center is null and
     * center.toString() throws a NullPointerException. The bounds enclose the sampled points only.
     */
    @Override
    public LatLngBounds getBounds() {
        ErrorReporter.log("center", center.toString());
        ErrorReporter.log("points", TextUtils.join(" - ", points));

        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        builder.includes(points);

        return builder.build();
    }

    /**
     * Drops center and points but keeps radius; each layer is removed before the source it reads
     * from.
     */
    public void clear() {
        center = null;
        points = null;

        // delete old layers
        MapLayers.getInstance().removeLayer("flight-plan-point-layer");
        MapLayers.getInstance().removeSource("flight-plan-point-source");

        MapLayers.getInstance().removeLayer("flight-plan-polygon-layer");
        MapLayers.getInstance().removeSource("flight-plan-polygon-source");

        MapLayers.getInstance().removeLayer("flight-plan-polyline-layer");
        MapLayers.getInstance().removeSource("flight-plan-polyline-source");
    }

    /**
     * Records center and radius, resamples the circle, then builds or refreshes the map sources;
     * only the point layer's presence decides which, so the update branch relies on all three
     * sources already existing.
     */
    public void draw(LatLng latLng, double radius) {
        this.center = latLng;
        this.radius = radius;
        this.points = computeCircle(latLng, radius);

        List<Point> pointPolyline = toPoints(points);
        List<List<Point>> polygonCoordinates = new ArrayList<>();
        polygonCoordinates.add(pointPolyline);

        // Copied so that appending the closing point does not change the ring used for the
        // polygon; the outline ends up with 46 positions.
        List<Point> polylinePoints = new ArrayList<>(pointPolyline);
        polylinePoints.add(pointPolyline.get(0)); // complete polyline

        // First draw: create sources and layers. The fill goes below the point layer and the
        // outline above the fill, so the icon is not covered by the fill.
        if (MapLayers.getInstance().findLayer("flight-plan-point-layer") == null) {
            // The point source holds a single Point built from the center, which the symbol layer
            // marks with an icon.
            GeoJsonSource pointsSource = new GeoJsonSource(
                    "flight-plan-point-source", Feature.fromGeometry(Point.fromLngLat(
                    latLng.c(), latLng.b())));
            MapLayers.getInstance().addSource(pointsSource);

            SymbolLayer pointLayer = new SymbolLayer(
                    "flight-plan-point-layer", "flight-plan-point-source");

            // set center layer
            pointLayer.E(PropertyFactory.iconImage("corner-img"));
            MapLayers.getInstance().addLayer(pointLayer);

            GeoJsonSource polygonSource = new GeoJsonSource(
                    "flight-plan-polygon-source", Feature.fromGeometry(
                    Polygon.fromLngLats(polygonCoordinates)));
            MapLayers.getInstance().addSource(polygonSource);

            // Create and style a fill layer
            FillLayer polygonLayer = new FillLayer(
                    "flight-plan-polygon-layer", "flight-plan-polygon-source");
            polygonLayer.w(
                    PropertyFactory.fillColor(ContextCompat.getColor(ctx, AppColors.flightPlanFill)),
                    PropertyFactory.fillOpacity(0.5f));
            // The point layer was added just before because it is the anchor for addLayerBelow.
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
            // The polygon layer added above is the anchor here, so these three additions must stay
            // in this order.
            MapLayers.getInstance().addLayerAbove(polylineLayer, "flight-plan-polygon-layer");
        } else {
            // update point
            ((GeoJsonSource) MapLayers.getInstance().findSource("flight-plan-point-source"))
                    .setGeoJson(Feature.fromGeometry(Point.fromLngLat
                            (latLng.c(), latLng.b())));

            // update polygon
            GeoJsonSource polygonSource = (GeoJsonSource) MapLayers
                    .getInstance().findSource("flight-plan-polygon-source");
            // Replaces the ring geometry; the next statement passes the fill colour to the fill
            // layer again on each update.
            polygonSource.setGeoJson(Feature.fromGeometry(
                    Polygon.fromLngLats(polygonCoordinates)));
            ((FillLayer) MapLayers.getInstance().getLayer("flight-plan-polygon-layer"))
                    .k(PropertyFactory.fillColor(ContextCompat.getColor(ctx, AppColors.flightPlanFill)));

            // update polyline
            GeoJsonSource polylineSource = (GeoJsonSource) MapLayers
                    .getInstance().findSource("flight-plan-polyline-source");
            polylineSource.setGeoJson(Feature.fromGeometry(
                    LineString.fromLngLats(polylinePoints)));
        }
    }

    public LatLng getCenter() {
        return center;
    }

    public List<LatLng> getPoints() {
        return points;
    }

    public double getRadius() {
        return radius;
    }

    /**
     * True only after draw or updateCenter and before the next clear; setCenter alone cannot make
     * it true while points is null.
     */
    public boolean isValid() {
        return center != null && points != null;
    }

    /**
     * Moves the circle with the stored radius and only rewrites the three existing sources, so
     * draw must have run since the last clear. With radius still 0, radiusAngle is 0 and all 45
     * points equal the center.
     */
    public void updateCenter(LatLng latLng) {
        this.center = latLng;
        this.points = computeCircle(latLng, radius);

        List<Point> pointPolyline = toPoints(points);
        List<List<Point>> polygonCoordinates = new ArrayList<>();
        polygonCoordinates.add(pointPolyline);

        // Same split as in draw: an unclosed ring for the polygon, a closed copy for the outline.
        List<Point> polylinePoints = new ArrayList<>(pointPolyline);
        polylinePoints.add(pointPolyline.get(0)); // complete polyline

        // update point
        ((GeoJsonSource) MapLayers.getInstance().findSource("flight-plan-point-source"))
                .setGeoJson(Feature.fromGeometry(Point.fromLngLat
                        (latLng.c(), latLng.b())));

        // update polygon
        GeoJsonSource polygonSource = (GeoJsonSource) MapLayers
                .getInstance().findSource("flight-plan-polygon-source");
        polygonSource.setGeoJson(Feature.fromGeometry(
                Polygon.fromLngLats(polygonCoordinates)));
        ((FillLayer) MapLayers.getInstance().getLayer("flight-plan-polygon-layer"))
                .k(PropertyFactory.fillColor(ContextCompat.getColor(ctx, AppColors.flightPlanFill)));

        // update polyline
        GeoJsonSource polylineSource = (GeoJsonSource) MapLayers
                .getInstance().findSource("flight-plan-polyline-source");
        polylineSource.setGeoJson(Feature.fromGeometry(
                LineString.fromLngLats(polylinePoints)));
    }

    /**
     * Changes only the field: points and the map keep the old circle, and getBounds still encloses
     * it.
     */
    public void setCenter(LatLng center) {
        this.center = center;
    }
}
