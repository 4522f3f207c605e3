/*
 * Planar segment and polygon tests on Mapbox GeoJSON geometries, treating longitude as x and
 * latitude as y. lineIntersection is the core: intersects, nearestIntersection and the edge loops
 * walk consecutive point pairs of every ring through it. intersectsGeometry and intersectsPolygon
 * first compare GeoUtils inside tests for the two ends and fall back to edge crossings only when
 * both ends agree, and polygonIntersects feeds each of its own edges into intersectsGeometry.
 */
package app.geo;

import b.g.e.GeoMeasurement;

import b.g.e.GeoUtils;

import com.mapbox.geojson.Geometry;
import com.mapbox.geojson.MultiPoint;
import com.mapbox.geojson.MultiPolygon;
import com.mapbox.geojson.Point;
import com.mapbox.geojson.Polygon;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class GeometryUtils {
    /**
     * True when the closed segments a1–a2 and b1–b2 share a point, as found by lineIntersection;
     * parallel segments give false.
     */
    public static boolean intersects(Point a1, Point a2, Point b1, Point b2) {
        return lineIntersection(a1, a2, b1, b2) != null;
    }

    /**
     * Only same-kind Polygon, MultiPolygon, Point or MultiPoint pairs can match; mixed kinds or
     * any other geometry type return false.
     */
    public static boolean equalGeometry(Geometry a, Geometry b) {
        if (a instanceof Polygon && b instanceof Polygon) {
            return equalCoordinates(((Polygon) a).coordinates(), ((Polygon) b).coordinates());
        } else if (a instanceof MultiPolygon && b instanceof MultiPolygon) {
            return equalCoordinates(((MultiPolygon) a).coordinates(), ((MultiPolygon) b).coordinates());
        } else if (a instanceof Point && b instanceof Point) {
            return a.equals(b);
        } else if (a instanceof MultiPoint && b instanceof MultiPoint) {
            return equalCoordinates(((MultiPoint) a).coordinates(), ((MultiPoint) b).coordinates());
        } else {
            return false;
        }
    }

    /**
     * Recurses through nesting: sizes must match, nested lists are compared in order and leaves
     * use equals, so ring order and starting point matter; two empty lists are equal.
     */
    public static boolean equalCoordinates(List a, List b) {
        if (a.size() != b.size()) {
            return false;
        } else {
            for(int i = 0; i < a.size(); ++i) {
                Object oa = a.get(i);
                Object ob = b.get(i);
                if (oa instanceof List && ob instanceof List) {
                    if (!equalCoordinates((List)oa, (List)ob)) {
                        return false;
                    }
                    continue;
                }

                if (!oa.equals(ob)) {
                    return false;
                }
            }

            return true;
        }
    }

    /**
     * Returns the crossing of start–end with a ring edge that lies closest to start by
     * GeoMeasurement.distance, or null when no edge is crossed.
     */
    public static Point nearestIntersection(Point start, Point end, Geometry geometry) {
        List<List<Point>> coordinates = new ArrayList();
        // Rings of all polygons, outer and holes alike, go into one list because only edges matter
        // here.
        if (geometry instanceof MultiPolygon) {
            List<List<List<Point>>> polyPoints = ((MultiPolygon)geometry).coordinates();

            for (List<List<Point>> poly : polyPoints) {
                coordinates.addAll(poly);
            }
        }
        else if (geometry instanceof Polygon) {
            coordinates = ((Polygon)geometry).coordinates();

        } else {
            throw new RuntimeException("Geometry must be of type Polygon or Multipolygon");
        }

        double minDistance = Double.MAX_VALUE;
        Point nearest = null;

        // Each consecutive point pair is one edge; closed GeoJSON rings repeat their first point
        // last, so the closing edge is included.
        for (List<Point> line : coordinates) {
            for (int i = 0; i < line.size() - 1; i++) {
                Point a1 = line.get(i);
                Point a2 = line.get(i + 1);

                Point intersection = lineIntersection(start, end, a1, a2);
                if (intersection != null) {
                    double distance = GeoMeasurement.distance(start, intersection);
                    // The nearest == null test takes the first hit; a later hit at equal distance
                    // does not replace it.
                    if (nearest == null || distance < minDistance) {
                        nearest = intersection;
                        minDistance = distance;
                    }
                }
            }
        }

        return nearest;
    }

    /**
     * Solves a1 + ua*(a2-a1) = b1 + ub*(b2-b1) in the lon/lat plane and accepts ua and ub in
     * [0,1], so touching endpoints count. Example: a1=(0,0), a2=(2,2), b1=(0,2), b2=(2,0) gives
     * denominator -8, ua = ub = 0.5 and the point (1,1).
     */
    public static Point lineIntersection(Point a1, Point a2, Point b1, Point b2) {
        // Coordinates of the first segment (a1 to a2) and the second segment (b1 to b2)
        double a1x = a1.longitude();
        double a1y = a1.latitude();
        double a2x = a2.longitude();
        double a2y = a2.latitude();

        double b1x = b1.longitude();
        double b1y = b1.latitude();
        double b2x = b2.longitude();
        double b2y = b2.latitude();

        double Bs = b2y - b1y;
        double As = a2x - a1x;

        double Bt = b2x - b1x;
        double At = a2y - a1y;

        // Zero when the segments are parallel
        double denominator = (Bs*As - Bt*At);
        // Collinear segments also give a zero denominator, so overlapping collinear segments
        // return null as well.
        if (denominator == 0) {
            return null;
        }

        double Cs = a1y - b1y;
        double Ct = a1x - b1x;

        double ua = (Bt*Cs - Bs*Ct) / denominator;
        double ub = (As*Cs - At*Ct) / denominator;

        if (ua >= 0 && ua <= 1 && ub >= 0 && ub <= 1) {
            double x = a1x + ua*As;
            double y = a1y + ua*At;
            return Point.fromLngLat(x, y);
        }

        // The lines cross outside of at least one of the segments
        return null;
    }

    /**
     * Geometries other than Polygon or MultiPolygon give false here, while containsPoint and
     * nearestIntersection throw for them.
     */
    public static boolean intersectsGeometry(Point start, Point end, Geometry geometry) {
        if (geometry instanceof MultiPolygon) {
            MultiPolygon multiPolygon = (MultiPolygon)geometry;

            boolean startInside = GeoUtils.insideMultiPolygon(start, multiPolygon);
            boolean endInside = GeoUtils.insideMultiPolygon(end, multiPolygon);

            // If either of the points is inside the polygon and the other isn't, then it must intersect
            if ((startInside || endInside) && !(startInside && endInside)) {
                return true;
            }

            // With both ends inside or both outside, the segment can still cross a hole or another
            // polygon's edge, so every polygon's edges are checked.
            for (Polygon polygon : multiPolygon.polygons()) {
                if (intersectsPolygon(start, end, polygon)) {
                    return true;
                }
            }

            return false;
        }
        else if (geometry instanceof Polygon) {
            return intersectsPolygon(start, end, (Polygon)geometry);
        }
        else {
            return false;
        }
    }

    /**
     * When the inside test does not settle it, every ring edge, holes included, is tested with
     * intersects.
     */
    public static boolean intersectsPolygon(Point start, Point end, Polygon polygon) {
        boolean startInside = GeoUtils.insidePolygon(start, polygon);
        boolean endInside = GeoUtils.insidePolygon(end, polygon);

        // If either of the points is inside the polygon and the other isn't, then it must intersect
        if ((startInside || endInside) && !(startInside && endInside)) {
            return true;
        }

        List<List<Point>> polyPoints = polygon.coordinates();
        for (List<Point> a : polyPoints) {
            for (int i = 0; i < a.size() - 1; i++) {
                Point a1 = a.get(i);
                Point a2 = a.get(i + 1);
                if (intersects(start, end, a1, a2)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Throws for any geometry other than Polygon or MultiPolygon, naming its type in the message.
     */
    public static boolean containsPoint(Point point, Geometry geometry) {
        if (geometry instanceof MultiPolygon) {
            return GeoUtils.insideMultiPolygon(point, (MultiPolygon)geometry);
        }
        else if (geometry instanceof Polygon) {
            return GeoUtils.insidePolygon(point, (Polygon)geometry);
        }
        else {
            throw new RuntimeException("Geometry must be of type Polygon or Multipolygon not: " + geometry.type());
        }
    }

    /**
     * Only crossings count: when polygon lies wholly inside geometry without touching its
     * boundary, or wholly apart from it, the result is false.
     */
    public static boolean polygonIntersects(Polygon polygon, Geometry geometry) {
        List<List<Point>> polyPoints = polygon.coordinates();
        for (List<Point> a : polyPoints) {
            for (int i = 0; i < a.size() - 1; i++) {
                Point a1 = a.get(i);
                Point a2 = a.get(i + 1);
                if (intersectsGeometry(a1, a2, geometry)) {
                    return true;
                }
            }
        }

        return false;
    }
}
