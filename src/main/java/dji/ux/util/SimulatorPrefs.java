/*
 * Lazily created singleton over a private preferences file for simulator start points. One editor
 * is kept, and each write is committed at once.
 */
package dji.ux.util;

import android.content.Context;
import android.content.SharedPreferences;

import dji.sdk.sdkmanager.DJISDKManager;

import java.util.Map;

public final class SimulatorPrefs {

    private static SimulatorPrefs instance;
    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;

    private SimulatorPrefs(Context context) {
        prefs = context.getSharedPreferences("simulatorsharedpreferences", Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    public static SimulatorPrefs getInstance() {
        if (instance == null) {
            // Built from the SDK manager's context on the first call; later calls reuse it.
            instance = new SimulatorPrefs(DJISDKManager.getInstance().getContext());
        }
        return instance;
    }

    public void remove(String key) {
        editor.remove(key).commit();
    }

    public void saveCoordinates(String key, double latitude, double longitude, int yaw, int firstGpsNum) {
        // Stored as one space-separated string, so 22.5, 113.9, 90 and 12 give "22.5 113.9 90 12".
        editor.putString(key, latitude + " " + longitude + " " + yaw + " " + firstGpsNum).commit();
    }

    public Map<String, ?> getAll() {
        return prefs.getAll();
    }
}
