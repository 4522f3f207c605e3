package dji.ux.util;

import android.location.Location;

import java.util.Arrays;

public class GeoUtils {

    /**
     * These shared static buffers make both methods non-reentrant, so concurrent callers can
     * overwrite each other's results.
     */
    private static final float[] distanceBuffer = new float[2];
    private static final float[] bearingBuffer = new float[2];

    //region Public methods

    /**
     * Returns the distance in meters between two points on the earth in WGS84 coordinate system
     *
     * @param degLat1 latitude of point 1
     * @param degLon1 longitude of point 1
     * @param degLat2 latitude of point 2
     * @param degLon2 longitude of point 2
     * @return distance in meters
     */
    public static float distanceMeters(final double degLat1, final double degLon1, final double degLat2, final double degLon2) {
        Arrays.fill(distanceBuffer, 0f);
        Location.distanceBetween(degLat1, degLon1, degLat2, degLon2, distanceBuffer);
        // Distances of zero or less, and distances over 100 km, are reported as 0, so callers
        // cannot tell "same point" apart from "too far".
        if (distanceBuffer[0] <= 0 || distanceBuffer[0] > 100000) {
            distanceBuffer[0] = 0;
        }
        return distanceBuffer[0];
    }

    /**
     * Returns true if the given degree latitude is valid
     *
     * @param degLatitude latitude
     * @return true if valid
     */
    public static boolean isValidLatitude(final double degLatitude) {
        final double fabs = Math.abs(degLatitude);
        // A value within 1e-6 of zero counts as invalid, so points exactly on the equator are
        // rejected.
        return 1e-6 < fabs && fabs <= 90;
    }

    /**
     * Computes bearing and distance between two points (latitude, longitude).
     * The angle from the inverse sine is unwrapped in [0; 360] according to the
     * quadrant of the second point relative to the first one.
     *
     * @param degLat0         from latitude
     * @param degLon0         from longitude
     * @param degLat1         to latitude
     * @param degLon1         to longitude
     * @param convertToEllipse not used
     * @return array of [bearing, distance]
     */
    public static float[] bearingAndDistance(final double degLat0, final double degLon0,
                                             final double degLat1, final double degLon1,
                                             final boolean convertToEllipse) {
        bearingBuffer[0] = 0;
        bearingBuffer[1] = 0;
        float distance = distanceMeters(degLat0, degLon0, degLat1, degLon1);
        // A distance of zero, whether the points coincide or the distance was clamped, gives a
        // bearing of 0.
        if (distance <= 0) {
            bearingBuffer[0] = 0;
        } else {
            // The north component is measured along the destination's meridian. The asin of
            // north/distance gives an angle above the east-west axis, which is then placed in its
            // quadrant.
            final float deltaNorth = distanceMeters(degLat0, degLon1, degLat1, degLon1);
            double bearing = Math.toDegrees(Math.asin(deltaNorth / distance));
            if (degLat1 > degLat0) {
                if (degLon1 > degLon0) {
                    // North East
                } else {
                    // North West
                    bearing = 180 - bearing;
                }
            } else {
                if (degLon1 > degLon0) {
                    // South East
                    bearing = 360 - bearing;
                } else {
                    // South West
                    bearing = 180 + bearing;
                }
            }
            // Rounding can push the ratio slightly above 1, which makes asin return NaN; that case
            // falls back to 0.
            if (Double.isNaN(bearing)) {
                bearing = 0;
            }
            bearingBuffer[0] = (float) bearing;
        }
        bearingBuffer[1] = distance;

        // The returned array is the shared buffer, so the next call overwrites it. Copy it if you
        // need to keep the result.
        return bearingBuffer;
    }

    /**
     * Returns the parts in the order seconds, minutes, hours. Example: 3725 gives {5, 2, 1}. Hours
     * are not wrapped.
     */
    public static int[] splitSeconds(int totalSeconds) {
        return new int[]
                {
                        totalSeconds % 60,
                        (totalSeconds / 60) % 60,
                        (totalSeconds / 60) / 60
                };
    }


    /**
     * Returns true if the given degree longitude is valid
     *
     * @param degLongitude longitude
     * @return true if valid
     */
    public static boolean isValidLongitude(final double degLongitude) {
        final double fabs = Math.abs(degLongitude);
        // A value within 1e-6 of zero counts as invalid, so the prime meridian is rejected.
        return 1e-6 < fabs && fabs <= 180;
    }
}
