/*
 * Static access to the user's settings, split between the app's default SharedPreferences and a
 * secured store from SecurePrefs whose access can throw SecuredPreferenceException. Most keys are
 * string resources resolved through getContext, so changing a key string's text orphans any value
 * stored under the old text. saveLoggedInPilot writes the login state and clearUserSession clears
 * it, across both stores, while initSecuredPreferences registers a recovery callback and then runs
 * a one-time migration. Flight features are kept under an "ff_" prefix, and the temporal filter is
 * spread over several keys that getTemporalFilter rebuilds, falling back to a saved four-hour
 * filter.
 */
package app.util2;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.dalrera.dalrera.DalreRaApplication;
import com.dalrera.dalrera.R;
import com.dalrera.airmapsdk.models.TemporalFilter;
import com.dalrera.airmapsdk.models.flight.DalreRaFlightFeature;
import com.dalrera.airmapsdk.models.flight.DalreRaFlightPlan;
import com.dalrera.airmapsdk.models.flight.FlightFeatureValue;
import com.dalrera.airmapsdk.models.pilot.DalreRaPilot;
import com.dalrera.airmapsdk.util.SecuredPreferenceException;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.Serializable;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import app.util.AppUtils;
import app.util3.SecurePrefs;

public class UserPreferences {

    /**
     * The plain store keeps the four profile keys but blanks them to "", which matches the ""
     * defaults their getters return, and commit() writes them synchronously before the secured
     * store is touched.
     */
    public static void clearUserSession() {
        UserPreferences.getPreferences().edit()
                .putString(UserPreferences.getContext().getString(R.string.settings_key_name), "")
                .putString(UserPreferences.getContext().getString(R.string.settings_key_profile_image), "")
                .putString(UserPreferences.getContext().getString(R.string.settings_key_email), "")
                .putString(UserPreferences.getContext().getString(R.string.settings_key_user_id), "")
                .commit();

        // A failure to open the secured store goes to m.a.a_2.d and does not undo the plain-store
        // changes above.
        try {
            UserPreferences.getSecurePreferences().edit()
                    .putBoolean("loggedIn", false)
                    .remove("DALRERA_SDK_REFRESH_TOKEN")
                    .remove(UserPreferences.getContext().getString(R.string.settings_key_auth_token))
                    .remove(UserPreferences.getContext().getString(R.string.settings_key_name))
                    .remove(UserPreferences.getContext().getString(R.string.settings_key_profile_image))
                    .remove(UserPreferences.getContext().getString(R.string.settings_key_auth_token_expiration))
                    .remove("userId")
                    .commit();
        }
        catch(SecuredPreferenceException e) {
            m.a.a_2.d(e, "Unable to save secured prefs");
        }
    }

    // Copies the plain preferences into the secured store once, dropping the credentials from the plain store
    public static void migratePreferences(SharedPreferences oldPrefs, SharedPreferences newPrefs) {
        Map<String,?> oldPrefsMap = oldPrefs.getAll();
        SharedPreferences.Editor newPrefsEditor = newPrefs.edit();

        // Runs at most once per secured store: if the flag is already set or the plain store is
        // empty, as on a fresh install, only the flag is written, so later calls return here.
        if (newPrefs.getBoolean("migrated", false) || oldPrefsMap.isEmpty()) {
            newPrefsEditor.putBoolean("migrated", true).apply();
            return;
        }

        // Only the plain store loses these credential keys, and the copy loop below works from
        // oldPrefsMap, which was read before this removal.
        oldPrefs.edit()
            .remove("authToken")
            .remove("refreshToken")
            .remove("email")
            .remove("DALRERA_SDK_REFRESH_TOKEN")
            .apply();

        // Copies each value by its runtime type; SharedPreferences holds only these six types, and
        // a Set is taken as Set<String> through an unchecked cast.
        for (String key: oldPrefsMap.keySet()) {
            Object obj = oldPrefsMap.get(key);
            if (obj instanceof String) {
                newPrefsEditor.putString(key, (String) obj);
            }
            else if (obj instanceof Integer) {
                newPrefsEditor.putInt(key, (int) obj);
            }
            else if (obj instanceof Boolean) {
                newPrefsEditor.putBoolean(key, (boolean) obj);
            }
            else if (obj instanceof Float) {
                newPrefsEditor.putFloat(key, (float) obj);
            }
            else if (obj instanceof Long) {
                newPrefsEditor.putLong(key, (Long) obj);
            }
            else if (obj instanceof Set) {
                newPrefsEditor.putStringSet(key, (Set<String>) obj);
            }
        }
        // Set in the same editor as the copied values, so the flag and the data are applied
        // together.
        newPrefsEditor.putBoolean("migrated", true).apply();
    }

    public static void initSecuredPreferences() {
        try {
            // The callback given to SecurePrefs.release receives an exception, a KeyStore, a list
            // of key aliases and a SharedPreferences; it only logs diagnostics to Crashlytics and
            // returns false.
            SecurePrefs.release(new d.a.a.a_2() {
                @Override
                public boolean a(Exception e, KeyStore keyStore, List<String> list, SharedPreferences sharedPreferences) {
                    if (keyStore != null) {
                        FirebaseCrashlytics.getInstance().log("Keystore: " + keyStore.getType());
                        // A KeyStore with a null provider is logged with the text " null".
                        FirebaseCrashlytics.getInstance().log("Provider: " + ((keyStore.getProvider() != null) ? keyStore.getProvider().getName(): " null"));
                        try {
                            // KeyStore.aliases throws KeyStoreException when the keystore is not
                            // initialised; that case is printed, and the logging that follows
                            // still runs.
                            FirebaseCrashlytics.getInstance().log("Aliases from keystore: " + TextUtils.join(", ", Collections.list(keyStore.aliases())));
                        } catch (KeyStoreException e1) {
                            e1.printStackTrace();
                        }
                    }
                    else {
                        FirebaseCrashlytics.getInstance().log("Null keystore");
                    }
                    if (list != null && !list.isEmpty()) {
                        FirebaseCrashlytics.getInstance().log("Key Aliases: " + TextUtils.join(", ", list));
                    }

                    if (e != null) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                    else {
                        // A placeholder exception is recorded when none is supplied, so every call
                        // of the callback leaves a non-fatal report.
                        FirebaseCrashlytics.getInstance().recordException(new Exception("Unknown exception for recovery"));
                    }

                    return false;
                }
            });
            // If the secured store cannot be opened, the migration is skipped, and the exception
            // is logged and sent to Crashlytics.
            UserPreferences.migratePreferences(UserPreferences.getPreferences(), UserPreferences.getSecurePreferences());
        }
        catch (SecuredPreferenceException e) {
            m.a.a_2.d(e, "Secured pref exception");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    public static void setCachedAcceptedId(String cached_id) {
        // The setters use apply(), which writes to disk asynchronously, while reads in the same
        // process see the new value at once.
        UserPreferences.getPreferences().edit().putString(UserPreferences.getContext().getString(R.string.setting_key_cached_accepted_id), cached_id).apply();
    }

    public static void setCachedAcceptedVersion(String version) {
        UserPreferences.getPreferences().edit().putString(UserPreferences.getContext().getString(R.string.settings_key_cached_accepted_version), version).apply();
    }

    public static void setCustomEnvironmentName(String environment) {
        UserPreferences.getPreferences().edit().putString(UserPreferences.getContext().getString(R.string.settings_key_custom_environment), environment).apply();
    }

    public static void resetShowcase(String key) {
        // Writes false under "showcase_" + key; isShowcaseSeen defaults to true, so a key that was
        // never written reads as seen.
        UserPreferences.getPreferences().edit().putBoolean("showcase_" + key, false).apply();
    }

    public static void setFirstStart(boolean firstStart) {
        UserPreferences.getPreferences().edit().putBoolean(UserPreferences.getContext().getString(R.string.settings_key_first_start), firstStart).apply();
    }

    public static void setHasAcceptedTerms(boolean hasAccepted) {
        UserPreferences.getPreferences().edit().putBoolean(UserPreferences.getContext().getString(R.string.settings_key_has_accepted_terms), hasAccepted).apply();
    }

    public static void setHasInsurance(boolean hasInsurance) {
        String pilotId = UserPreferences.getUserId();
        // The key is scoped to the current user: for user id "42" it is "42_" followed by the
        // has-insurance key text, and with no user the id is "" and the key starts with "_".
        String key = pilotId + "_" + UserPreferences.getContext().getString(R.string.settings_key_has_insurance);
        UserPreferences.getPreferences().edit().putBoolean(key, hasInsurance).apply();
    }

    public static void setIsCustomEnvironment(boolean isCustom) {
        UserPreferences.getPreferences().edit().putBoolean(UserPreferences.getContext().getString(R.string.settings_key_is_custom_environment), isCustom).apply();
    }

    public static void setLastAircraft(String aircraft) {
        String key = UserPreferences.getContext().getString(R.string.settings_key_last_aircraft);
        UserPreferences.getPreferences().edit().putString(key, aircraft).apply();
    }

    public static void setMeasurementSystemImperial(boolean imperial) {
        String key = UserPreferences.getContext().getString(R.string.settings_key_measurement_system);
        // Stores the resource text of the imperial or metric value rather than a boolean, and
        // usesMetricSystem compares against the same metric text.
        String value = UserPreferences.getContext().getString(imperial ? R.string.settings_value_measurement_system_imperial : R.string.settings_value_measurement_system_metric);
        UserPreferences.getPreferences().edit().putString(key, value).apply();
    }

    public static void setMode(int resId) {
        // Saves the text of the string resource, not its id, so getMode returns that text.
        UserPreferences.getPreferences().edit().putString(UserPreferences.getContext().getString(R.string.settings_key_mode), UserPreferences.getContext().getString(resId)).apply();
    }

    /**
     * setSavedMode and setTemporalFilter only delegate, so each writes the same keys as the method
     * it calls.
     */
    public static void setSavedMode(int resId) { setMode(resId); }

    public static void setTemporalFilter(TemporalFilter filter) { saveTemporalFilter(filter); }

    public static void setPreferredRulesets(Set<String> preferredRulesets) {
        String key = UserPreferences.getContext().getString(R.string.settings_key_preferred_rulesets);
        // The given set is stored as it is under the preferred-rulesets key.
        UserPreferences.getPreferences().edit().putStringSet(key, preferredRulesets).apply();
    }

    public static void saveFlightFeatures(DalreRaFlightPlan flightPlan) {
        // A plan with no feature map, or an empty one, leaves both stores untouched.
        if (flightPlan.h() == null || flightPlan.h().isEmpty()) return;

        SharedPreferences.Editor editor = UserPreferences.getPreferences().edit();
        for (FlightFeatureValue value : flightPlan.h().values()) {
            // A null value clears the feature from both stores; the secured removal is applied for
            // each feature, while the plain-store changes wait for the single apply at the end.
            if (value.b() == null) {
                editor.remove("ff_" + value.a());
                try {
                    UserPreferences.getSecurePreferences().edit().remove("ff_" + value.a()).apply();
                } catch (SecuredPreferenceException e) {
                    m.a.a_2.d(e, "Failed to remove flight feature from secured sharedPrefs");
                }
            } else if (value.b() instanceof Double) {
                // Doubles are narrowed to float because SharedPreferences has no double type, so
                // 0.1 comes back through loadFlightFeatures as 0.10000000149011612.
                editor.putFloat("ff_" + value.a(), ((Double) value.b()).floatValue());
            } else if (value.b() instanceof Boolean) {
                editor.putBoolean("ff_" + value.a(), (Boolean) value.b());
            } else if (value.b() instanceof String) {
                // pilot name and phone number go to the secured store
                if (value.a().equals("pilot_first_name") ||
                    value.a().equals("pilot_last_name") ||
                    value.a().contains("pilot_phone_number")) {

                    // The names must match exactly, but the phone check uses contains, so any
                    // feature id that contains pilot_phone_number is stored here;
                    // loadFlightFeatures reads back only the exact id.
                    try {
                        UserPreferences.getSecurePreferences().edit()
                                .putString("ff_" + value.a(), (String) value.b()).apply();
                    } catch (SecuredPreferenceException e) {
                        m.a.a_2.d(e, "Failed to save authorization flight features to secured sharedPrefs");
                    }
                } else {
                    editor.putString("ff_" + value.a(), (String) value.b());
                }
            }
        }
        // Values of any type other than null, Double, Boolean or String match no branch and are
        // neither stored nor removed.
        editor.apply();
    }

    public static void setShowInactiveAirspaceAdvisories(boolean showInactiveAirspaceAdvisories) {
        UserPreferences.getPreferences().edit().putBoolean(UserPreferences.getContext().getString(R.string.settings_key_show_inactive_airspace_advisories), showInactiveAirspaceAdvisories).apply();
    }

    public static void saveTemporalFilter(TemporalFilter filter) {
        // Each put uses its own editor and apply(), and the has-filter flag is set first whatever
        // the filter type.
        UserPreferences.getPreferences().edit().putBoolean(UserPreferences.getContext().getString(R.string.settings_key_has_temporal_filter), true).apply();
        // Only the keys for the chosen type are written; the other type's keys keep their old
        // values, which getTemporalFilter does not read once the type key changes.
        switch (filter.g()) {
            case NOW:
                UserPreferences.getPreferences().edit().putString(UserPreferences.getContext().getString(R.string.settings_key_temporal_filter_type), "now").apply();
                // Ranges become hour counts 1, 4, 8 and 12, the same numbers getTemporalFilter
                // switches on; any other range writes no count, so the earlier count stays.
                switch (filter.d()) {
                    case ONE_HOUR:
                        UserPreferences.getPreferences().edit().putInt(UserPreferences.getContext().getString(R.string.settings_key_temporal_filter_now_range), 1).apply();
                        break;
                    case FOUR_HOUR:
                        UserPreferences.getPreferences().edit().putInt(UserPreferences.getContext().getString(R.string.settings_key_temporal_filter_now_range), 4).apply();
                        break;
                    case EIGHT_HOUR:
                        UserPreferences.getPreferences().edit().putInt(UserPreferences.getContext().getString(R.string.settings_key_temporal_filter_now_range), 8).apply();
                        break;
                    case TWELVE_HOUR:
                        UserPreferences.getPreferences().edit().putInt(UserPreferences.getContext().getString(R.string.settings_key_temporal_filter_now_range), 12).apply();
                        break;
                }
                break;
            case CUSTOM:
                UserPreferences.getPreferences().edit().putString(UserPreferences.getContext().getString(R.string.settings_key_temporal_filter_type), "custom").apply();
                // c() is stored as its toString text, which parseStoredDate reads back; e(), f(),
                // a() and b() fill the start hour, start minute, end hour and end minute keys, in
                // that order.
                UserPreferences.getPreferences().edit().putString(UserPreferences.getContext().getString(R.string.settings_key_temporal_filter_custom_date_string), filter.c().toString()).apply();
                UserPreferences.getPreferences().edit().putInt(UserPreferences.getContext().getString(R.string.settings_key_temporal_filter_custom_start_hour), filter.e()).apply();
                UserPreferences.getPreferences().edit().putInt(UserPreferences.getContext().getString(R.string.settings_key_temporal_filter_custom_start_minute), filter.f()).apply();
                UserPreferences.getPreferences().edit().putInt(UserPreferences.getContext().getString(R.string.settings_key_temporal_filter_custom_end_hour), filter.a()).apply();
                UserPreferences.getPreferences().edit().putInt(UserPreferences.getContext().getString(R.string.settings_key_temporal_filter_custom_end_minute), filter.b()).apply();
                break;
        }
    }

    public static void setUnpreferredRulesets(Set<String> unpreferredRulesets) {
        String key = UserPreferences.getContext().getString(R.string.settings_key_unpreferred_rulesets);
        UserPreferences.getPreferences().edit().putStringSet(key, unpreferredRulesets).apply();
    }

    public static boolean isFlightStatusAudioEnabled() {
        String key = UserPreferences.getContext().getString(R.string.fly_settings_key_flight_status_audio);
        // These five fly-setting flags default to true, so a missing key means the feature is on.
        return UserPreferences.getPreferences().getBoolean(key, true);
    }

    public static boolean isGeoAwarenessAudioEnabled() {
        String key = UserPreferences.getContext().getString(R.string.fly_settings_key_geo_awareness_audio);
        return UserPreferences.getPreferences().getBoolean(key, true);
    }

    public static boolean isTrafficAudioEnabled() {
        String key = UserPreferences.getContext().getString(R.string.fly_settings_key_traffic_audio);
        return UserPreferences.getPreferences().getBoolean(key, true);
    }

    public static boolean isGeoAwarenessVisualEnabled() {
        String key = UserPreferences.getContext().getString(R.string.fly_settings_key_geo_awareness_visual);
        return UserPreferences.getPreferences().getBoolean(key, true);
    }

    public static boolean isTrafficVisualEnabled() {
        String key = UserPreferences.getContext().getString(R.string.fly_settings_key_traffic_visual);
        return UserPreferences.getPreferences().getBoolean(key, true);
    }

    public static boolean isShowInactiveAirspaceAdvisories() {
        // Defaults to true, so inactive advisories are shown until this is turned off.
        return UserPreferences.getPreferences().getBoolean(UserPreferences.getContext().getString(R.string.settings_key_show_inactive_airspace_advisories), true);
    }

    public static boolean usesMetricSystem() {
        // False whenever no system has been saved, because getMeasurementSystem then returns the
        // imperial text.
        return UserPreferences.getContext().getString(R.string.settings_value_measurement_system_metric).equals(UserPreferences.getMeasurementSystem());
    }

    /**
     * Clears "ff_" keys from the plain store only; entries that saveFlightFeatures put in the
     * secured store are left in place.
     */
    public static void clearFlightFeatures() {
        SharedPreferences prefs = getPreferences();
        Map<String, ?> all = prefs.getAll();
        SharedPreferences.Editor editor = prefs.edit();
        for (String key : all.keySet()) {
            if (key.startsWith("ff_")) {
                editor.remove(key);
            }
        }
        editor.apply();
    }

    public static boolean isPublicFlights() {
        String key = UserPreferences.getContext().getString(R.string.settings_key_public_flights);
        return UserPreferences.getPreferences().getBoolean(key, true);
    }

    public static String getAuthToken() {
        try {
            // On a secured-store failure the error is logged and recorded and "" is returned, the
            // same value as a missing token.
            return UserPreferences.getSecurePreferences().getString(UserPreferences.getContext().getString(R.string.settings_key_auth_token), "");
        }
        catch (SecuredPreferenceException e) {
            m.a.a_2.d(e, "Secured pref exception");
            FirebaseCrashlytics.getInstance().recordException(e);
            return "";
        }
    }

    public static boolean isTelemetryOptOut() {
        String key = UserPreferences.getContext().getString(R.string.settings_key_telemetry_opt_out);
        // Defaults to false, so telemetry is on unless the user has opted out.
        return UserPreferences.getPreferences().getBoolean(key, false);
    }

    public static String getCachedAcceptedId() {
        return UserPreferences.getPreferences().getString(UserPreferences.getContext().getString(R.string.setting_key_cached_accepted_id), "");
    }

    public static String getCachedAcceptedVersion() {
        return UserPreferences.getPreferences().getString(UserPreferences.getContext().getString(R.string.settings_key_cached_accepted_version), "");
    }

    public static Context getContext() {
        // Every key lookup and store access in this class resolves through this application
        // instance.
        return DalreRaApplication.getInstance();
    }

    public static String getCustomEnvironmentName() {
        // Falls back to "prod" when no custom environment name has been saved.
        return UserPreferences.getPreferences().getString(UserPreferences.getContext().getString(R.string.settings_key_custom_environment), "prod");
    }

    public static String getEmail() {
        return UserPreferences.getPreferences().getString(UserPreferences.getContext().getString(R.string.settings_key_email), "");
    }

    public static boolean hasAcceptedTerms() {
        return UserPreferences.getPreferences().getBoolean(UserPreferences.getContext().getString(R.string.settings_key_has_accepted_terms), false);
    }

    public static String getLastAircraft() {
        String key = UserPreferences.getContext().getString(R.string.settings_key_last_aircraft);
        // Returns null, not "", when no aircraft has been saved.
        return UserPreferences.getPreferences().getString(key, null);
    }

    public static String getMeasurementSystem() {
        String key = UserPreferences.getContext().getString(R.string.settings_key_measurement_system);
        String defaultValue = UserPreferences.getContext().getString(R.string.settings_value_measurement_system_imperial);
        return UserPreferences.getPreferences().getString(key, defaultValue);
    }

    public static String getMode() {
        return UserPreferences.getPreferences().getString(UserPreferences.getContext().getString(R.string.settings_key_mode), "");
    }

    public static String getName() {
        return UserPreferences.getPreferences().getString(UserPreferences.getContext().getString(R.string.settings_key_name), "");
    }

    public static String getUserId() {
        return UserPreferences.getPreferences().getString(UserPreferences.getContext().getString(R.string.settings_key_user_id), "");
    }

    public static SharedPreferences getPreferences() {
        // Fetched again on each call, from the default SharedPreferences of the application
        // context.
        return PreferenceManager.getDefaultSharedPreferences(UserPreferences.getContext());
    }

    public static Set<String> getPreferredRulesets() {
        String key = UserPreferences.getContext().getString(R.string.settings_key_preferred_rulesets);
        // A new empty HashSet is returned when nothing is stored under the key.
        return UserPreferences.getPreferences().getStringSet(key, new HashSet<String>());
    }

    public static String getProfileImage() {
        return UserPreferences.getPreferences().getString(UserPreferences.getContext().getString(R.string.settings_key_profile_image), "");
    }

    /**
     * Looks up each requested feature under "ff_" plus its id c(), trying the plain store first;
     * features found in neither store are left out of the result.
     */
    public static Set<FlightFeatureValue> loadFlightFeatures(Set<DalreRaFlightFeature> flightFeatures) {
        Set<FlightFeatureValue> flightFeatureValues = new HashSet<>();

        SharedPreferences prefs = UserPreferences.getPreferences();
        SharedPreferences securedPrefs = null;
        try {
            // If the secured store cannot be opened, securedPrefs stays null and only plain-store
            // values are returned.
            securedPrefs = SecurePrefs.getSecurePreferences(UserPreferences.getContext());
        }
        catch (SecuredPreferenceException e) {
            m.a.a_2.d(e, "Failed to access secured sharedPrefs to retrieve secured flight features");
        }

        for (DalreRaFlightFeature flightFeature : flightFeatures) {
            if (prefs.contains("ff_" + flightFeature.c())) {
                // Fetches the whole map once for each feature found, since the stored value can be
                // of any type.
                Object value = prefs.getAll().get("ff_" + flightFeature.c());
                if (value instanceof Float) {
                    // Undoes the float narrowing done in saveFlightFeatures, so callers get a
                    // Double.
                    value = ((Float) value).doubleValue();
                }

                // A value that is not Serializable goes to m.a.a_2.b and is left out.
                if (value instanceof Serializable) {
                    flightFeatureValues.add(new FlightFeatureValue<>(flightFeature.c(), (Serializable) value));
                } else {
                    m.a.a_2.b("Got non-Serializable object: %s", String.valueOf(value));
                }
            }
            else if (securedPrefs != null && securedPrefs.contains("ff_" + flightFeature.c()) &&
                     (flightFeature.c().equals("pilot_first_name") ||
                      flightFeature.c().equals("pilot_last_name") ||
                      flightFeature.c().equals("pilot_phone_number"))) {

                // This secured lookup runs only when the plain store lacks the key, and only for
                // the three exact pilot ids.
                String value = securedPrefs.getString("ff_" + flightFeature.c(), null);
                if (value != null) {
                    flightFeatureValues.add(new FlightFeatureValue<>(flightFeature.c(), value));
                }
            }
        }
        return flightFeatureValues;
    }

    public static SharedPreferences getSecurePreferences() throws SecuredPreferenceException {
        // Every caller in this class catches the checked exception and logs it.
        return SecurePrefs.getSecurePreferences(UserPreferences.getContext());
    }

    public static TemporalFilter getTemporalFilter() {
        if (UserPreferences.getPreferences().getBoolean(UserPreferences.getContext().getString(R.string.settings_key_has_temporal_filter), false)) {
            // The type check ignores case and defaults to "now", and any other stored text takes
            // the custom branch.
            if (UserPreferences.getPreferences().getString(UserPreferences.getContext().getString(R.string.settings_key_temporal_filter_type), "now").equalsIgnoreCase("now")) {
                // The range defaults to 4 hours, and a stored number outside 1, 4, 8 and 12, such
                // as 6, also gives four hours.
                switch (UserPreferences.getPreferences().getInt(UserPreferences.getContext().getString(R.string.settings_key_temporal_filter_now_range), 4)) {
                    case 1:
                        return new TemporalFilter(TemporalFilter.Range.ONE_HOUR);
                    case 4:
                        return new TemporalFilter(TemporalFilter.Range.FOUR_HOUR);
                    case 8:
                        return new TemporalFilter(TemporalFilter.Range.EIGHT_HOUR);
                    case 12:
                        return new TemporalFilter(TemporalFilter.Range.TWELVE_HOUR);
                    default:
                        return new TemporalFilter(TemporalFilter.Range.FOUR_HOUR);
                }
            } else {
                // A missing date reads as the text "null", which neither parser accepts, so
                // parseStoredDate returns null and the filter resets to four hours.
                Date customDate = UserPreferences.parseStoredDate(UserPreferences.getPreferences().getString(UserPreferences.getContext().getString(R.string.settings_key_temporal_filter_custom_date_string), "null"));
                if (customDate == null) {
                    UserPreferences.saveTemporalFilter(new TemporalFilter(TemporalFilter.Range.FOUR_HOUR));
                    return new TemporalFilter(TemporalFilter.Range.FOUR_HOUR);
                }
                TemporalFilter filter = new TemporalFilter(
                        customDate,
                        UserPreferences.getPreferences().getInt(UserPreferences.getContext().getString(R.string.settings_key_temporal_filter_custom_start_hour), 0),
                        UserPreferences.getPreferences().getInt(UserPreferences.getContext().getString(R.string.settings_key_temporal_filter_custom_start_minute), 0),
                        UserPreferences.getPreferences().getInt(UserPreferences.getContext().getString(R.string.settings_key_temporal_filter_custom_end_hour), 0),
                        UserPreferences.getPreferences().getInt(UserPreferences.getContext().getString(R.string.settings_key_temporal_filter_custom_end_minute), 0)
                );

                // A custom window whose date is before the current time is replaced by a saved
                // four-hour filter.
                if (filter.c().before(Calendar.getInstance().getTime())) {
                    UserPreferences.saveTemporalFilter(new TemporalFilter(TemporalFilter.Range.FOUR_HOUR));
                    return new TemporalFilter(TemporalFilter.Range.FOUR_HOUR);
                } else {
                    return filter;
                }
            }
        } else {
            // With no flag stored, a four-hour filter is saved here, so later calls take the
            // branch above.
            UserPreferences.saveTemporalFilter(new TemporalFilter(TemporalFilter.Range.FOUR_HOUR));
            return new TemporalFilter(TemporalFilter.Range.FOUR_HOUR);
        }
    }

    public static Date parseStoredDate(String value) {
        try {
            // Date(String) is the legacy lenient parser and throws IllegalArgumentException on
            // text it cannot read; the fallback uses the Date.toString pattern with US names, and
            // text neither parser reads gives null.
            return new Date(value);
        } catch (IllegalArgumentException e) {
            try {
                return new SimpleDateFormat("EEE MMM dd HH:mm:ss zzz yyyy", Locale.US).parse(value);
            } catch (ParseException e2) {
                return null;
            }
        }
    }

    public static Set<String> getUnpreferredRulesets() {
        String key = UserPreferences.getContext().getString(R.string.settings_key_unpreferred_rulesets);
        return UserPreferences.getPreferences().getStringSet(key, new HashSet<>());
    }

    public static boolean hasInsurance() {
        String pilotId = UserPreferences.getUserId();
        // Reads with the same per-user key that setHasInsurance builds, and defaults to false.
        String key = pilotId + "_" + UserPreferences.getContext().getString(R.string.settings_key_has_insurance);
        return UserPreferences.getPreferences().getBoolean(key, false);
    }

    public static boolean isCustomEnvironment() {
        return UserPreferences.getPreferences().getBoolean(UserPreferences.getContext().getString(R.string.settings_key_is_custom_environment), false);
    }

    public static boolean isShowcaseSeen(String key) {
        // Defaults to true, so only keys reset through resetShowcase read as unseen.
        return UserPreferences.getPreferences().getBoolean("showcase_" + key, true);
    }

    public static boolean isFirstStart() {
        // Stays true until setFirstStart(false) is saved.
        return UserPreferences.getPreferences().getBoolean(UserPreferences.getContext().getString(R.string.settings_key_first_start), true);
    }

    public static boolean hasMeasurementSystem() {
        // True once any system has been saved, which tells an explicit imperial choice apart from
        // the imperial default.
        return UserPreferences.getPreferences().contains(UserPreferences.getContext().getString(R.string.settings_key_measurement_system));
    }

    public static void saveLoggedInPilot(DalreRaPilot pilot) {
        // The profile fields are written with apply(), unlike the commit() in clearUserSession;
        // the name comes from AppUtils.getPilotName for the default locale, and pilot.k(), f() and
        // l() supply the image, email and user id.
        UserPreferences.getPreferences().edit()
                .putString(UserPreferences.getContext().getString(R.string.settings_key_name), AppUtils.getPilotName(pilot, Locale.getDefault()))
                .putString(UserPreferences.getContext().getString(R.string.settings_key_profile_image), pilot.k())
                .putString(UserPreferences.getContext().getString(R.string.settings_key_email), pilot.f())
                .putString(UserPreferences.getContext().getString(R.string.settings_key_user_id), pilot.l())
                .apply();

        try {
            // Only the logged-in flag goes to the secured store, and if that fails it is logged
            // while the plain profile fields stay saved.
            UserPreferences.getSecurePreferences().edit().putBoolean("loggedIn", true).apply();
        }
        catch(SecuredPreferenceException e) {
            m.a.a_2.d(e, "Unable to save secured prefs");
        }
    }
}
