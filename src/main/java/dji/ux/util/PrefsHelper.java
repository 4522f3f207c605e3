package dji.ux.util;

import android.content.Context;
import android.content.SharedPreferences;

import dji.common.bus.UXSDKEventBus;
import dji.ux.internal.Events;

/**
 * A class which provides methods for accessing and setting default shared preferences in the SDK.
 */
public class PrefsHelper {

    /**
     * Gets a float value from preferences.
     *
     * @param context      The context to get the SharedPreferences from.
     * @param key          The key of the value to be returned.
     * @param defaultValue The default value to be returned if the key is not found.
     * @return The float value from preferences.
     */
    public static float getFloatPref(Context context, String key, float defaultValue) {
        // All getters and setters here read and write the same private file, which is named after
        // the app package.
        return getPrefs(context).getFloat(key, defaultValue);
    }

    /**
     * Gets the XT2 PIP mode value.
     *
     * @param context      The context to get the SharedPreferences from.
     * @param defaultValue The default value to be returned if there is not a preferred value.
     * @return The XT2 PIP mode value from preferences.
     */
    public static int getXt2PipMode(Context context, int defaultValue) {
        return getIntPref(context, "pref_key_xt2_pip_mode_value", defaultValue);
    }

    /**
     * Gets an integer value from preferences.
     *
     * @param context      The context to get the SharedPreferences from.
     * @param key          The key to the value to be returned.
     * @param defaultValue The default value to be returned if the key is not found.
     * @return The integer value from preferences.
     */
    public static int getIntPref(Context context, String key, int defaultValue) {
        return getPrefs(context).getInt(key, defaultValue);
    }

    /**
     * Gets the default SharedPreferences used by the SDK.
     *
     * @param context The context to get the SharedPreferences from.
     * @return The default shared preferences.
     */
    public static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    /**
     * Sets the threshold value for the temperature warning alert.
     *
     * @param context  The context to get the SharedPreferences from.
     * @param newValue The threshold value for the temperature warning alert.
     */
    public static void setTempAlertThreshold(Context context, float newValue) {
        putFloatPref(context, "pref_key_temp_alert_threshold_in_celsius", newValue);
    }

    /**
     * Sets whether the temperature warning alert is enabled.
     *
     * @param context  The context to get the SharedPreferences from.
     * @param newValue True to enable the alert, false to disable it.
     */
    public static void setTempAlertEnabled(Context context, boolean newValue) {
        putBooleanPref(context, "pref_key_open_temp_alert", newValue);
    }

    /**
     * Sets the status of the overexposure warning.
     *
     * @param context  The context to get the SharedPreferences from.
     * @param newValue The new warning status.
     * @param index    The index of the overexposure warning.
     */
    public static void setOverexposureWarning(Context context, boolean newValue, int index) {
        // The key carries the index as a suffix, for example index 2 gives
        // "pref_key_overexposure_warning2". The event is posted only after the commit returns,
        // whether or not that commit succeeded.
        putBooleanPref(context, "pref_key_overexposure_warning" + index, newValue);
        UXSDKEventBus.getInstance().post(new Events.OverexposureWarningStatus(newValue, index));
    }

    /**
     * Gets the boolean value for the specified preference key. If the key is not found, the
     * default value will be returned.
     *
     * @param context      The context to get the SharedPreferences from.
     * @param key          The key to find the boolean value for.
     * @param defaultValue The default value if the preference key is not found.
     * @return The preferred boolean value.
     */
    public static boolean getBooleanPref(Context context, String key, boolean defaultValue) {
        return getPrefs(context).getBoolean(key, defaultValue);
    }

    /**
     * Gets the threshold value for the temperature warning alert.
     *
     * @param context The context to get the SharedPreferences from.
     * @return The threshold value for the temperature warning alert.
     */
    public static float getTempAlertThreshold(Context context) {
        // When nothing is stored, the threshold defaults to 50 degrees Celsius and the alert
        // defaults to off.
        return getFloatPref(context, "pref_key_temp_alert_threshold_in_celsius", 50f);
    }

    /**
     * Sets the XT2 PiP mode.
     *
     * @param context The context to get the SharedPreferences from.
     * @param newMode The XT2 PiP Mode.
     */
    public static void setXt2PipMode(Context context, int newMode) {
        putIntPref(context, "pref_key_xt2_pip_mode_value", newMode);
        // Listeners get no value with this event, so they must read the mode back through
        // getXt2PipMode.
        UXSDKEventBus.getInstance().post(new Events.XT2PIPModeValueChangedEvent());
    }

    /**
     * Saves a float value in preferences.
     *
     * @param context The context to get the SharedPreferences from.
     * @param key     The key for the value.
     * @param value   The value to be stored.
     * @return True if the value is saved successfully, false if not.
     */
    public static boolean putFloatPref(Context context, String key, float value) {
        // commit writes synchronously on the calling thread, which is how each put method can
        // return a result.
        return getPrefs(context).edit().putFloat(key, value).commit();
    }

    /**
     * Saves an integer value in preferences.
     *
     * @param context The context to get the SharedPreferences from.
     * @param key     The key for the value.
     * @param value   The value to be stored.
     * @return True if the value is saved successfully, false if not.
     */
    public static boolean putIntPref(Context context, String key, int value) {
        return getPrefs(context).edit().putInt(key, value).commit();
    }

    /**
     * Saves a boolean value in preferences.
     *
     * @param context The context to get the SharedPreferences from.
     * @param key     The key for the value.
     * @param value   The value to be stored.
     * @return True if the value is saved successfully, false if not.
     */
    public static boolean putBooleanPref(Context context, String key, boolean value) {
        return getPrefs(context).edit().putBoolean(key, value).commit();
    }

    /**
     * Gets the current unit of temperature. Default is 1.
     *
     * @param context The context to get the SharedPreferences from.
     * @return The stored temperature unit value.
     */
    public static int getTemperatureUnit(Context context) {
        return getIntPref(context,
                "pref_key_temperature_unit",
                1);
    }

    /**
     * Checks whether the temperature warning alert is enabled.
     *
     * @param context The context to get the SharedPreferences from.
     * @return True if the alert is enabled, false if not.
     */
    public static boolean isTempAlertEnabled(Context context) {
        return getBooleanPref(context, "pref_key_open_temp_alert", false);
    }
}
