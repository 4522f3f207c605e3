/*
 * Stand-in for the turf web view under its obfuscated name (b.f.b.a.c_2): a WebView that is given
 * a GeoJSON FeatureCollection of one LineString with a "buffer" property (metres) and answers, on
 * the main thread, with a FeatureCollection holding the area within that distance of the line
 * (a Polygon, or a MultiPolygon if the area falls apart). The page it loads is not needed: the
 * buffer is computed here with JTS, on a local metric projection around the line.
 */
package b.f.b.a;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.webkit.WebView;

import com.google.gson.JsonObject;
import com.mapbox.geojson.Feature;
import com.mapbox.geojson.FeatureCollection;
import com.mapbox.geojson.LineString;
import com.mapbox.geojson.MultiPolygon;
import com.mapbox.geojson.Point;
import com.mapbox.geojson.Polygon;

import org.locationtech.jts.geom.Coordinate;
import org.locationtech.jts.geom.Geometry;
import org.locationtech.jts.geom.GeometryFactory;
import org.locationtech.jts.geom.LinearRing;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Buffers each LineString feature of a GeoJSON FeatureCollection by its numeric "buffer" property
 * in metres, then posts the resulting FeatureCollection text to the callback on the main looper.
 * Each line is projected onto a flat metre grid centred on the mean of its vertices. It is
 * buffered with JTS at 16 segments per quarter circle, and its rings are mapped back to longitude
 * and latitude. Other geometries, empty lines and empty areas are skipped, and any runtime failure
 * yields an empty collection.
 */
public class c_2 extends WebView {

    private static final String TAG = "TurfBuffer";
    private static final double EARTH_RADIUS_METERS = 6371008.8;
    private static final int QUADRANT_SEGMENTS = 16;

    public c_2(Context context) {
        super(context);
    }

    /** Buffers the line of the given FeatureCollection and calls back with the result. */
    public void j(String featureCollectionJson, final e_2 callback) {
        String result;
        try {
            result = buffer(featureCollectionJson);
        } catch (RuntimeException e) {
            Log.e(TAG, "buffer failed", e);
            result = FeatureCollection.fromFeatures(new ArrayList<Feature>()).toJson();
        }
        final String answer = result;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.a(answer);
            }
        });
    }

    private static String buffer(String json) {
        List<Feature> results = new ArrayList<>();
        List<Feature> features = FeatureCollection.fromJson(json).features();
        for (Feature feature : features == null ? Collections.<Feature>emptyList() : features) {
            if (!(feature.geometry() instanceof LineString)) {
                continue;
            }
            List<Point> line = ((LineString) feature.geometry()).coordinates();
            double meters = feature.hasProperty("buffer") ? feature.getNumberProperty("buffer").doubleValue() : 0;
            if (line.isEmpty()) {
                continue;
            }
            double lat0 = 0;
            double lon0 = 0;
            for (Point point : line) {
                lat0 += point.latitude() / line.size();
                lon0 += point.longitude() / line.size();
            }
            double metersPerDegreeLat = Math.toRadians(1) * EARTH_RADIUS_METERS;
            double metersPerDegreeLon = metersPerDegreeLat * Math.cos(Math.toRadians(lat0));

            GeometryFactory factory = new GeometryFactory();
            Coordinate[] projected = new Coordinate[line.size()];
            for (int i = 0; i < line.size(); i++) {
                Point point = line.get(i);
                projected[i] = new Coordinate((point.longitude() - lon0) * metersPerDegreeLon,
                        (point.latitude() - lat0) * metersPerDegreeLat);
            }
            Geometry source = projected.length == 1 ? factory.createPoint(projected[0])
                    : factory.createLineString(projected);
            Geometry area = source.buffer(meters, QUADRANT_SEGMENTS);
            if (area.isEmpty()) {
                continue;
            }

            List<List<List<Point>>> polygons = new ArrayList<>();
            for (int n = 0; n < area.getNumGeometries(); n++) {
                org.locationtech.jts.geom.Polygon polygon = (org.locationtech.jts.geom.Polygon) area.getGeometryN(n);
                List<List<Point>> rings = new ArrayList<>();
                rings.add(unproject(polygon.getExteriorRing(), lat0, lon0, metersPerDegreeLat, metersPerDegreeLon));
                for (int h = 0; h < polygon.getNumInteriorRing(); h++) {
                    rings.add(unproject(polygon.getInteriorRingN(h), lat0, lon0, metersPerDegreeLat, metersPerDegreeLon));
                }
                polygons.add(rings);
            }
            JsonObject properties = feature.properties() != null ? feature.properties() : new JsonObject();
            if (polygons.size() == 1) {
                results.add(Feature.fromGeometry(Polygon.fromLngLats(polygons.get(0)), properties));
            } else {
                results.add(Feature.fromGeometry(MultiPolygon.fromLngLats(polygons), properties));
            }
        }
        return FeatureCollection.fromFeatures(results).toJson();
    }

    private static List<Point> unproject(LinearRing ring, double lat0, double lon0, double metersPerDegreeLat,
                                         double metersPerDegreeLon) {
        List<Point> points = new ArrayList<>();
        for (Coordinate c : ring.getCoordinates()) {
            points.add(Point.fromLngLat(lon0 + c.x / metersPerDegreeLon, lat0 + c.y / metersPerDegreeLat));
        }
        return points;
    }
}
