/*
 * Classifies a location against a set of airspaces and produces one GeofencingStatus per airspace.
 * It checks whether the current position lies inside each geometry. For a moving location it also
 * projects two corridor polygons ahead along the direction of travel, a wider, longer one and a
 * narrower, shorter one, to find airspaces that lie ahead. createCorridorPolygon builds those
 * corridors.
 */
package app.geofence;

import com.dalrera.geofencingsdk.airspace.AirspaceObject;
import com.dalrera.geofencingsdk.status.GeofencingStatus;
import com.mapbox.geojson.Geometry;
import com.mapbox.geojson.Point;
import com.mapbox.geojson.Polygon;
import com.mapbox.turf.TurfMeasurement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import app.geo.GeometryUtils;
import app.geo.bounds.Bounds;
import app.geo.shape.Marker2;

/*
    Geofence Utils
 */
public class GeofenceUtils
{
    /**
     * Builds a closed rectangle around the segment from start to end by offsetting both ends
     * perpendicular to the bearing by half the width in meters. For width 15 each side is 7.5 m,
     * passed as 0.0075 km. The first point is repeated to close the ring.
     */
    public static Polygon createCorridorPolygon(Point start, Point end, double width) {
        double heading = TurfMeasurement.bearing(start, end);
        double widthKm = (width / 2.0) / 1000.0;
        Point leftStart = TurfMeasurement.destination(start, widthKm, heading - 90.0, "kilometers");
        Point leftEnd = TurfMeasurement.destination(end, widthKm, heading - 90.0, "kilometers");
        Point rightEnd = TurfMeasurement.destination(end, widthKm, heading + 90.0, "kilometers");
        Point rightStart = TurfMeasurement.destination(start, widthKm, heading + 90.0, "kilometers");
        List<Point> ring = new ArrayList<>();

        ring.add(leftStart);
        ring.add(leftEnd);
        ring.add(rightEnd);
        ring.add(rightStart);
        ring.add(leftStart);
        return Polygon.fromLngLats(Collections.singletonList(ring));
    }


    static public List<GeofencingStatus> evaluateStatuses(Marker2 location, Set<AirspaceObject> airspaces)
    {
        // An empty set is checked before the position, so it returns status h even when no
        // position is known.
        if (airspaces.isEmpty()) {
            return Collections.singletonList(GeofencingStatus.h());
        }
        else
        if (location.getPosition() == null) {
            return Collections.singletonList(GeofencingStatus.i());
        }

        // Width and height act as velocity components. For 3 and 4 the velocity is 5 and the
        // direction about 53.13 degrees, so the wider corridor is 150 m long and the narrower one
        // 50 m.
        double velocity = Math.sqrt(Math.pow(location.getWidth(),2.0) + Math.pow(location.getHeight(),2.0));
        double direction = Math.toDegrees(Math.atan2(location.getHeight(),location.getWidth()));
        double fovMeters = velocity * 30.0;
        double dangerMeters = velocity * 10.0;
        Point start = location.getPosition();
        Point end = null, danger = null;
        Polygon fovPoly = null, dangerPoly = null;
        // At zero velocity no corridors are made, so intersects stays false and every airspace not
        // caught by the containment checks gets status h.
        if (velocity > 0) {
            end = TurfMeasurement.destination(start, fovMeters / 1000.0, direction, "kilometers");
            danger = TurfMeasurement.destination(start, dangerMeters / 1000.0, direction, "kilometers");
            fovPoly = createCorridorPolygon(start, end, 15.0);
            dangerPoly = createCorridorPolygon(start, danger, 7.5);
        }

        List<GeofencingStatus> statuses = new ArrayList<>();

        for(AirspaceObject aspace : airspaces)
        {
            Geometry geo = aspace.a();
            boolean contains = GeometryUtils.containsPoint(start, geo);

            // Being outside a GEOCAGE or inside a GEOFENCE is reported at once with no look-ahead;
            // every other case falls through to the corridor test.
            if(!contains && aspace.c == AirspaceObject.Type.GEOCAGE) {
                statuses.add(GeofencingStatus.b(new Bounds(), aspace));
            }
            else
            if(contains && aspace.c == AirspaceObject.Type.GEOFENCE) {
                statuses.add(GeofencingStatus.e(aspace));
            }
            else {
                boolean intersects = (fovPoly != null) && GeometryUtils.polygonIntersects(fovPoly, geo);
                Bounds bounds = new Bounds();

                if(intersects) {
                    Point intersection = GeometryUtils.nearestIntersection(start, end, geo);
                    if(intersection != null) {
                        // calculate bounds around the intersection point
                        double coordinateDistance = TurfMeasurement.distance(start, intersection) * 1000.0;
                        double deviance = 0.3f;
                        // Distance to the nearest crossing divided by velocity, less 0.3 and
                        // floored at zero, gives south; west scales the distance by the same
                        // ratio. For 100 m at velocity 5, x is 20, south is 19.7 and west is 98.5.
                        double xMeters = coordinateDistance / velocity;

                        bounds.south = Math.max(0, xMeters - deviance);
                        bounds.west = Math.max(0, (bounds.south / xMeters) * coordinateDistance);
                    }
                }

                GeofencingStatus status = GeofencingStatus.h();

                if(intersects) {
                    // dangerPoly is non-null here because intersects needs fovPoly, and both exist
                    // only when velocity is positive.
                    boolean exceeds = GeometryUtils.polygonIntersects(dangerPoly, geo);

                    // Hitting the narrower corridor gives f for a GEOCAGE and c otherwise. Hitting
                    // only the wider one gives a for a GEOFENCE, while a GEOCAGE keeps h.
                    if(exceeds) {
                        status = (aspace.c == AirspaceObject.Type.GEOCAGE) ?
                                GeofencingStatus.f(bounds, aspace) :
                                GeofencingStatus.c(bounds, aspace);
                    }
                    else
                    if(aspace.c == AirspaceObject.Type.GEOFENCE) {
                        status = GeofencingStatus.a(bounds, aspace);
                    }
                }

                statuses.add(status);
            }
        }

        return statuses.isEmpty() ? Collections.singletonList(GeofencingStatus.h()) : statuses;
    }
}
