package app.util3;

import android.graphics.PointF;

import com.mapbox.mapboxsdk.geometry.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * Plane geometry on drawn routes: screen distances, edge midpoints and the points where a route
 * crosses itself. Edges are the segments between consecutive vertices; a closed ring repeats its
 * first vertex at the end.
 */
public class RouteGeometry {

    /** Straight-line distance between two screen points, in pixels. */
    public static double distance(PointF a, PointF b) {
        return Math.hypot(b.x - a.x, b.y - a.y);
    }

    /** The midpoint of every edge, in vertex order. */
    public static List<LatLng> midpoints(List<LatLng> vertices) {
        List<LatLng> midpoints = new ArrayList<>();
        if (vertices == null) {
            return midpoints;
        }
        for (int i = 0; i + 1 < vertices.size(); i++) {
            LatLng a = vertices.get(i);
            LatLng b = vertices.get(i + 1);
            midpoints.add(new LatLng((a.getLatitude() + b.getLatitude()) / 2,
                    (a.getLongitude() + b.getLongitude()) / 2));
        }
        return midpoints;
    }

    /**
     * Points where two edges that do not share a vertex cross; empty for a simple route or
     * polygon.
     */
    public static List<LatLng> intersections(List<LatLng> vertices) {
        List<LatLng> crossings = new ArrayList<>();
        if (vertices == null || vertices.size() < 4) {
            return crossings;
        }
        int edges = vertices.size() - 1;
        boolean closed = vertices.get(0).equals(vertices.get(edges));
        for (int i = 0; i < edges; i++) {
            for (int j = i + 2; j < edges; j++) {
                // In a closed ring the last edge ends where the first one starts.
                if (closed && i == 0 && j == edges - 1) {
                    continue;
                }
                LatLng crossing = crossing(vertices.get(i), vertices.get(i + 1), vertices.get(j), vertices.get(j + 1));
                if (crossing != null) {
                    crossings.add(crossing);
                }
            }
        }
        return crossings;
    }

    private static LatLng crossing(LatLng p1, LatLng p2, LatLng p3, LatLng p4) {
        double x1 = p1.getLongitude(), y1 = p1.getLatitude();
        double x2 = p2.getLongitude(), y2 = p2.getLatitude();
        double x3 = p3.getLongitude(), y3 = p3.getLatitude();
        double x4 = p4.getLongitude(), y4 = p4.getLatitude();
        double denominator = (x1 - x2) * (y3 - y4) - (y1 - y2) * (x3 - x4);
        if (denominator == 0) {
            return null;
        }
        double t = ((x1 - x3) * (y3 - y4) - (y1 - y3) * (x3 - x4)) / denominator;
        double u = ((x1 - x3) * (y1 - y2) - (y1 - y3) * (x1 - x2)) / denominator;
        if (t < 0 || t > 1 || u < 0 || u > 1) {
            return null;
        }
        return new LatLng(y1 + t * (y2 - y1), x1 + t * (x2 - x1));
    }
}
