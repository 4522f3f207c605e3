/*
 * Stand-in for the product SDK's geometry model: the base of the point, path and polygon shapes,
 * with static helpers that build a circle polygon around a point and convert shapes to and from
 * GeoJSON geometry objects.
 */
package com.dalrera.airmapsdk.models.shapes;

import com.dalrera.airmapsdk.models.Coordinate;
import com.mapbox.geojson.LineString;
import com.mapbox.geojson.Point;
import com.mapbox.geojson.Polygon;
import com.mapbox.turf.TurfConstants;
import com.mapbox.turf.TurfTransformation;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class DalreRaGeometry implements Serializable {

    /** Number of vertices of a circle polygon. */
    private static final int CIRCLE_STEPS = 64;

    /**
     * A polygon approximating the circle of the given radius in metres around the point. The ring
     * is closed (its last vertex repeats the first).
     */
    public static DalreRaPolygon toPolygon(DalreRaPoint point, float bufferMeters) {
        Coordinate center = point.getCoordinate();
        Polygon circle = TurfTransformation.circle(Point.fromLngLat(center.getLongitude(), center.getLatitude()),
                bufferMeters, CIRCLE_STEPS, TurfConstants.UNIT_METERS);
        List<Coordinate> coordinates = new ArrayList<>();
        for (Point vertex : circle.coordinates().get(0)) {
            coordinates.add(new Coordinate(vertex.latitude(), vertex.longitude()));
        }
        return new DalreRaPolygon(coordinates);
    }

    /** Same as {@link #toPolygon(DalreRaPoint, float)}. */
    public static DalreRaPolygon a(DalreRaPoint point, float bufferMeters) {
        return toPolygon(point, bufferMeters);
    }

    /**
     * The GeoJSON geometry object ("Point", "LineString" or "Polygon") of the shape. A polygon
     * ring that is not closed is closed in the output.
     */
    public static JSONObject toGeoJson(DalreRaGeometry geometry) {
        String json;
        if (geometry instanceof DalreRaPoint) {
            json = toPoint(((DalreRaPoint) geometry).getCoordinate()).toJson();
        } else if (geometry instanceof DalreRaPath) {
            json = LineString.fromLngLats(toPoints(((DalreRaPath) geometry).getCoordinates())).toJson();
        } else if (geometry instanceof DalreRaPolygon) {
            List<Point> ring = toPoints(((DalreRaPolygon) geometry).getCoordinates());
            if (!ring.isEmpty() && !ring.get(0).equals(ring.get(ring.size() - 1))) {
                ring.add(ring.get(0));
            }
            json = Polygon.fromLngLats(Collections.singletonList(ring)).toJson();
        } else {
            throw new IllegalArgumentException("Unsupported geometry: " + geometry);
        }
        try {
            return new JSONObject(json);
        } catch (JSONException e) {
            throw new IllegalStateException("Cannot convert geometry to GeoJSON", e);
        }
    }

    /** Same as {@link #toGeoJson(DalreRaGeometry)}. */
    public static JSONObject b(DalreRaGeometry geometry) {
        return toGeoJson(geometry);
    }

    /** Same as {@link #toGeoJson(DalreRaGeometry)}. */
    public static JSONObject getGeoJSONFromGeometry(DalreRaGeometry geometry) {
        return toGeoJson(geometry);
    }

    /**
     * The shape of a GeoJSON geometry object: a Point gives a DalreRaPoint, a LineString a
     * DalreRaPath and a Polygon a DalreRaPolygon of its outer ring. A Feature is read through its
     * geometry. Returns null for any other type.
     */
    public static DalreRaGeometry c(JSONObject geoJson) {
        try {
            String type = geoJson.getString("type");
            if ("Feature".equals(type)) {
                return c(geoJson.getJSONObject("geometry"));
            }
            JSONArray coordinates = geoJson.getJSONArray("coordinates");
            switch (type) {
                case "Point":
                    return new DalreRaPoint(toCoordinate(coordinates));
                case "LineString":
                    return new DalreRaPath(toCoordinates(coordinates));
                case "Polygon":
                    return new DalreRaPolygon(toCoordinates(coordinates.getJSONArray(0)));
                default:
                    return null;
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException("Invalid GeoJSON geometry: " + geoJson, e);
        }
    }

    private static Point toPoint(Coordinate coordinate) {
        return Point.fromLngLat(coordinate.getLongitude(), coordinate.getLatitude());
    }

    private static List<Point> toPoints(List<Coordinate> coordinates) {
        List<Point> points = new ArrayList<>();
        for (Coordinate coordinate : coordinates) {
            points.add(toPoint(coordinate));
        }
        return points;
    }

    private static Coordinate toCoordinate(JSONArray lngLat) throws JSONException {
        return new Coordinate(lngLat.getDouble(1), lngLat.getDouble(0));
    }

    private static List<Coordinate> toCoordinates(JSONArray lngLats) throws JSONException {
        List<Coordinate> coordinates = new ArrayList<>();
        for (int i = 0; i < lngLats.length(); i++) {
            coordinates.add(toCoordinate(lngLats.getJSONArray(i)));
        }
        return coordinates;
    }
}
