/*
 * Stand-in for the DJI Mobile SDK's dji.common.util.MobileGPSLocationUtil (the DJI SDK is a device
 * SDK that can't run here). Follows the phone's own location: while started, the GPS and network
 * providers of Android's LocationManager report to the listener.
 */
package dji.common.util;

import android.content.Context;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

public class MobileGPSLocationUtil {

    private static final long MIN_TIME_MS = 1000;

    private final LocationManager locationManager;
    private final LocationListener listener;

    public MobileGPSLocationUtil(Context context, LocationListener listener) {
        this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        this.listener = listener;
    }

    public void startUpdateLocation() {
        if (locationManager == null || listener == null) {
            return;
        }
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            try {
                if (locationManager.getAllProviders().contains(provider)) {
                    locationManager.requestLocationUpdates(provider, MIN_TIME_MS, 0f, listener, Looper.getMainLooper());
                }
            } catch (SecurityException e) {
                // Location permission not granted: no phone location.
            }
        }
    }

    public void stopUpdateLocation() {
        if (locationManager != null && listener != null) {
            locationManager.removeUpdates(listener);
        }
    }
}
