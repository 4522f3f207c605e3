/*
 * Application subclass that makes itself reachable statically as soon as its base context is
 * attached. In onCreate it then prepares stored preferences, the API environment and client, the
 * map library, error logging, a default measurement system and app-wide fonts. Each onCreate step
 * reads state set by an earlier one, so the order of calls matters.
 */
package com.dalrera.dalrera;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.content.res.ResourcesCompat;
import androidx.multidex.MultiDexApplication;

import com.app.core.ErrorReporter;
import lib.sdk.core.network.services.ApiClient;
import app.singleton.SingletonProvider;
import app.util.AppUtils;
import app.util.FirebaseLogger;
import app.util2.FontUtils;
import app.util2.UserPreferences;
import app.util3.ApiConfig;

import com.mapbox.mapboxsdk.Mapbox;
import com.mapbox.mapboxsdk.offline.OfflineManager;

import java.util.Locale;

import m.a.a_2;

public class DalreRaApplication extends MultiDexApplication {

    /**
     * Set in attachBaseContext, so it is null until the framework attaches the context.
     */
    public static DalreRaApplication instance;

    public static DalreRaApplication getInstance() {
        return instance;
    }

    static {
        // Runs once when the class loads, before any instance exists, so vector drawables can be
        // inflated from resources by every component.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    public void attachBaseContext(Context context) {
        super.attachBaseContext(context);
        // Assigned here rather than in onCreate so getInstance already works for anything that
        // runs before onCreate, such as content providers.
        instance = this;

        AppUtils.isLegacyDevice();
    }

    public final void initFonts() {
        try {
            // Each lookup can throw if its font is missing; overrides made before the throwing one
            // stay in place, and the rest keep the platform font.
            FontUtils.overrideSystemTypeface("SERIF", ResourcesCompat.getFont(this, R.font.flama));
            FontUtils.overrideSystemTypeface("DEFAULT", ResourcesCompat.getFont(this, R.font.flama));
            FontUtils.overrideSystemTypeface("DEFAULT_BOLD", ResourcesCompat.getFont(this, R.font.flama_semicondensed_bold));
        } catch (Resources.NotFoundException ex) {
            a_2.d(ex, "Font resource not found...using default font instead");
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Must come first: later steps read the custom environment, auth token and measurement
        // system from these preferences.
        UserPreferences.initSecuredPreferences();

        SingletonProvider.getSingleton(this);

        // Environment settings are applied before DalreRaClient.init and before the Mapbox token is
        // read from ApiConfig, so both of those calls run after the switch.
        if (UserPreferences.isCustomEnvironment()) {
            ApiConfig.setCustomEnvironmentEnabled(true);
            ApiConfig.setCustomEnvironmentName(UserPreferences.getCustomEnvironmentName());
        }

        ApiClient.init(this, UserPreferences.getAuthToken(), true);

        Mapbox.getInstance(this, ApiConfig.getMapboxAccessToken());

        OfflineManager.d(this)
                .e(new OfflineManager.FileSourceCallback() {
                    @Override
                    public void onSuccess() {
                        // Only the outcome is recorded under the TILE_INVALIDATION_RESULT key; the
                        // error message passed to onError is not logged.
                        ErrorReporter.log("TILE_INVALIDATION_RESULT", "SUCCESS");
                    }

                    @Override
                    public void onError(@NonNull String message) {
                        ErrorReporter.log("TILE_INVALIDATION_RESULT", "ERROR");
                    }
                });

        ErrorReporter.addLogger(FirebaseLogger.create(this));

        // Runs only when no measurement system has been stored, so a value saved earlier is never
        // overwritten here.
        if (!UserPreferences.hasMeasurementSystem()) {

            // Imperial unless the device reports a country that uses metric
            boolean isImperial = true;

            Locale locale = Locale.getDefault();

            // A null locale or an empty country skips the switch and keeps the imperial default.
            if (locale != null && !TextUtils.isEmpty(locale.getCountry())) {

                String country = locale.getCountry().toUpperCase();

                // Example: a default locale of de_DE gives country "DE", which hits the default
                // branch and stores metric; en_US gives "US" and keeps imperial.
                switch (country) {
                    case "US": // United States
                    case "LR": // Liberia
                    case "MM": // Myanmar
                        break;
                    default:
                        isImperial = false;
                        break;
                }

            }

            UserPreferences.setMeasurementSystemImperial(isImperial);
        }

        // Called at the end of onCreate, so a missing font cannot stop any of the earlier setup.
        initFonts();
    }
}
