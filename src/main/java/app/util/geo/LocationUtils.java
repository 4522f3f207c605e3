package app.util.geo;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

public final class LocationUtils {

    public static Location fromCoordinates(double lat, double lon) {
        // The provider string is only a label; the location carries no time, accuracy or altitude.
        final Location location = new Location("geohash");
        location.setLatitude(lat);
        location.setLongitude(lon);
        return location;
    }

    /** True when the device has GPS and it is switched on, so a high-accuracy fix can be had. */
    public static boolean isHighAccuracyAvailable(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return manager != null && manager.getAllProviders().contains(LocationManager.GPS_PROVIDER)
                && manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }
}
