/*
 * Stand-in for the obfuscated Mapbox geo helper b.g.e.GeoUtils: point-in-polygon tests, handed on
 * to turf's TurfJoins.
 */
package b.g.e;

import androidx.annotation.NonNull;

import com.mapbox.geojson.MultiPolygon;
import com.mapbox.geojson.Point;
import com.mapbox.geojson.Polygon;
import com.mapbox.turf.TurfJoins;

public final class GeoUtils {

    private GeoUtils() {
    }

    /** Whether the point lies in the polygon (holes excluded). */
    public static boolean insidePolygon(@NonNull Point point, @NonNull Polygon polygon) {
        return TurfJoins.inside(point, polygon);
    }

    /** Whether the point lies in any polygon of the multi-polygon. */
    public static boolean insideMultiPolygon(@NonNull Point point, @NonNull MultiPolygon multiPolygon) {
        return TurfJoins.inside(point, multiPolygon);
    }
}
