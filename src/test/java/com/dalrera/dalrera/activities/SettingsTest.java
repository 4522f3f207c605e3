/*
 * Walks through each settings entry opened from the main activity's drawer: the version summary,
 * the measurement system, clearing stored flight-feature answers, the public-flights prompt, the
 * intro, and the fly-mode screen's switches. Both settings screens are built from the intents they
 * start, and their preference fragments are driven by key. The test ends by finishing the settings
 * and handing the result back to the main activity, whose map view must then switch to metric
 * units.
 */
package com.dalrera.dalrera.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.ListPreference;
import androidx.preference.PreferenceFragmentCompat;

import com.dalrera.dalrera.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import app.util2.UserPreferences;
import app.util3.SecurePrefs;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Test
    public void settingsItemsChangeUnitsClearAnswersStoreAlertsAndPublicFlights() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        main.navigationView.getMenu().performIdentifierAction(R.id.nav_settings, 0);
        ShadowActivity.IntentForResult started;
        // Skips any other activities started for a result until the one with the request code this
        // test treats as the settings launch.
        do {
            started = shadowOf(main).getNextStartedActivityForResult();
        } while (started.requestCode != 19);
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, started.intent).setup().get();
        PreferenceFragmentCompat fragment = (PreferenceFragmentCompat) settings.getSupportFragmentManager()
                .findFragmentById(R.id.settings_fragment);

        // Only the end of the version summary is fixed; any label before it is not checked.
        assertTrue(fragment.findPreference(settings.getString(R.string.settings_key_version)).getSummary().toString()
                .endsWith(" 2.10.2-release-20210406190642 (268)"));

        ListPreference units = fragment.findPreference(settings.getString(R.string.settings_key_measurement_system));
        String metric = settings.getString(R.string.settings_value_measurement_system_metric);
        // Mirrors a user's pick: a ListPreference should store a value only if its change listener
        // accepts it, and the summary is then expected to start with the metric system's name.
        if (units.callChangeListener(metric)) {
            units.setValue(metric);
        }
        assertTrue(units.getSummary().toString().startsWith(settings.getString(R.string.metric_system)));

        // Seeds one answer in plain preferences and one in secure preferences, both under ff_
        // keys, so clearing is checked against both stores.
        UserPreferences.getPreferences().edit().putBoolean("ff_night_flight", true).apply();
        SecurePrefs.getSecurePreferences(settings).edit().putString("ff_pilot_phone_number", "+14155552671").apply();
        fragment.findPreference(settings.getString(R.string.settings_key_clear_flight_features)).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(UserPreferences.getPreferences().contains("ff_night_flight"));
        assertFalse(SecurePrefs.getSecurePreferences(settings).contains("ff_pilot_phone_number"));

        fragment.findPreference(settings.getString(R.string.settings_key_public_flights)).performClick();
        // Public flights is not switched on by the click; a dialog opens and the setting stays off
        // while it is unanswered.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(UserPreferences.isPublicFlights());

        fragment.findPreference(settings.getString(R.string.settings_key_view_intro)).performClick();
        assertEquals(IntroActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());

        fragment.findPreference(settings.getString(R.string.settings_key_fly_mode)).performClick();
        Intent flyIntent = shadowOf(settings).getNextStartedActivity();
        FlySettingsActivity fly = Robolectric.buildActivity(FlySettingsActivity.class, flyIntent).setup().get();
        PreferenceFragmentCompat flyFragment = (PreferenceFragmentCompat) fly.getSupportFragmentManager()
                .findFragmentById(R.id.fly_settings_fragment);
        // Each click toggles one switch: traffic audio and geo-awareness visuals end off, traffic
        // visuals stay on, and the geofencing entry ends disabled.
        flyFragment.findPreference(fly.getString(R.string.fly_settings_key_traffic_audio)).performClick();
        flyFragment.findPreference(fly.getString(R.string.fly_settings_key_geo_awareness_visual)).performClick();
        assertFalse(UserPreferences.isTrafficAudioEnabled());
        assertTrue(UserPreferences.isTrafficVisualEnabled());
        assertFalse(UserPreferences.isGeoAwarenessVisualEnabled());
        assertFalse(flyFragment.findPreference(fly.getString(R.string.fly_settings_key_geofencing)).isEnabled());

        // The map view's private metric flag is read by reflection; it stays false until the
        // settings result is delivered.
        assertFalse(ReflectionHelpers.<Boolean>getField(main.getMapView(), "metric"));
        settings.finish();
        // Robolectric does not route results itself, so the settings result is passed to the main
        // activity by hand, which is what makes it apply the new units.
        shadowOf(main).receiveResult(started.intent, shadowOf(settings).getResultCode(), shadowOf(settings).getResultIntent());
        assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
        assertTrue(ReflectionHelpers.<Boolean>getField(main.getMapView(), "metric"));
    }
}
