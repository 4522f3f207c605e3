package app.ui;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;

import com.dalrera.airmapsdk.ui.views.DalreRaMapView;
import com.dalrera.dalrera.R;
import com.mapbox.mapboxsdk.camera.CameraUpdateFactory;
import com.mapbox.mapboxsdk.geometry.LatLng;

/**
 * Base activity from which unified error dialogs and toasts messages can be shown.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * Returns true if not destroyed or finished
     *
     * @return TRUE if alive
     */
    public boolean isAlive() {
        // Both checks are needed: an activity can be finishing before onDestroy, and isDestroyed
        // covers the window after it.
        return !isFinishing() && !isDestroyed();
    }

    /**
     * Shows an error dialog with a given message
     *
     * @param message ID of message
     */
    public void showErrorDialog(@StringRes int message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null);

        // Showing a dialog on a finishing activity can throw a window token error, so the dialog
        // is built but dropped in that case.
        if (!isFinishing()) {
            builder.show();
        }
    }

    /**
     * Shows a toast message
     *
     * @param message ID of message
     */
    public void showToast(@StringRes int message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    private boolean restoringState;
    private MapStyleHelper mapStyleHelper;
    private TrafficService trafficService;

    /** True while the screen is alive and in the foreground. */
    public boolean isActive() {
        return isAlive() && getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED);
    }

    /** True when the device has a connected network. */
    public boolean isOnline() {
        ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager == null ? null : manager.getActiveNetworkInfo();
        return network != null && network.isConnected();
    }

    /** Marks that the screen is replaying state saved before it was recreated. */
    public void setRestoringState(boolean restoringState) {
        this.restoringState = restoringState;
    }

    /** The newest last-known fix of any location provider, or null without one or without permission. */
    @Nullable
    public Location getLastLocation() {
        LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return null;
        }
        Location best = null;
        for (String provider : manager.getProviders(true)) {
            try {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            } catch (SecurityException e) {
                return null;
            }
        }
        return best;
    }

    public void showMessage(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /** The screen's map view; screens without a map have none. */
    @Nullable
    public DalreRaMapView getMapView() {
        return null;
    }

    /** Moves the map to the device's last known location, or says that none is known yet. */
    public void centerOnMyLocation(boolean animate) {
        DalreRaMapView mapView = getMapView();
        if (mapView == null || mapView.getMap() == null) {
            return;
        }
        Location location = getLastLocation();
        if (location == null) {
            showMessage(getString(R.string.location_unavailable));
            return;
        }
        LatLng target = new LatLng(location.getLatitude(), location.getLongitude());
        double zoom = Math.max(mapView.getMap().getCameraPosition().zoom, 13);
        if (animate) {
            mapView.getMap().animateCamera(CameraUpdateFactory.newLatLngZoom(target, zoom));
        } else {
            mapView.getMap().moveCamera(CameraUpdateFactory.newLatLngZoom(target, zoom));
        }
    }

    public MapStyleHelper getMapStyleHelper() {
        if (mapStyleHelper == null) {
            mapStyleHelper = new MapStyleHelper(this);
        }
        return mapStyleHelper;
    }

    public TrafficService getTrafficService() {
        if (trafficService == null) {
            trafficService = new TrafficService();
        }
        return trafficService;
    }
}
