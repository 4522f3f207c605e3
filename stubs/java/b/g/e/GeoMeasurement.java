/*
 * Stand-in for the obfuscated Mapbox geo helper b.g.e.GeoMeasurement: distances, handed on to
 * turf's TurfMeasurement.
 */
package b.g.e;

import androidx.annotation.NonNull;

import com.mapbox.geojson.Point;
import com.mapbox.turf.TurfMeasurement;

public final class GeoMeasurement {

    private GeoMeasurement() {
    }

    /** Great-circle distance in kilometres. */
    public static double distance(@NonNull Point from, @NonNull Point to) {
        return TurfMeasurement.distance(from, to);
    }
}
