package app.util.geo;

import android.location.Location;

public final class LocationUtils {

    public static Location fromCoordinates(double lat, double lon) {
        // The provider string is only a label; the location carries no time, accuracy or altitude.
        final Location location = new Location("geohash");
        location.setLatitude(lat);
        location.setLongitude(lon);
        return location;
    }
}
