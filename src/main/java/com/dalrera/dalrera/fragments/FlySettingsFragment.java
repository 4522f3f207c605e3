/*
 * Builds the in-flight settings screen from the fly_settings preference XML and attaches a change
 * listener to six alert toggles: audible and visual, for flight status, traffic and geo-awareness.
 * Each listener only reports an event through ErrorReporter, naming the toggle and its new state,
 * then returns true so the preference stores the new value. Two more preferences, for geofencing
 * and geocaging, are disabled so the user cannot change them. Every key comes from string
 * resources and must match a key in the XML, because findPreference returns null for an unknown
 * key and the chained call would then throw.
 */
package com.dalrera.dalrera.fragments;

import android.os.Bundle;

import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import com.app.core.ErrorReporter;

import com.dalrera.dalrera.R;

/**
 * Handles in-flight settings: Audio/visual alerts, etc...
 */

public class FlySettingsFragment extends PreferenceFragmentCompat{

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // This must run before the findPreference calls below, which search only the preferences
        // added here.
        addPreferencesFromResource(R.xml.fly_settings);

        // newValue is cast to Boolean, so each toggled key must belong to a preference that stores
        // a boolean, such as a switch or checkbox.
        findPreference(getString(R.string.fly_settings_key_flight_status_audio)).setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // The call passes "in_flight_settings", "toggle", the toggle's label, and
                // "Enabled" or "Disabled". For example, turning audible flight status alerts off
                // sends "Flight Status Audible Alerts" with "Disabled".
                ErrorReporter.logEventWithValue("in_flight_settings", "toggle", "Flight Status Audible Alerts", ((Boolean) newValue) ? "Enabled" : "Disabled");
                // Returning false instead would make the preference reject the change and keep its
                // old value.
                return true;
            }
        });
        findPreference(getString(R.string.fly_settings_key_flight_status_visual)).setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                ErrorReporter.logEventWithValue("in_flight_settings", "toggle", "Flight Status Visual Alerts", ((Boolean) newValue) ? "Enabled" : "Disabled");
                return true;
            }
        });

        findPreference(getString(R.string.fly_settings_key_traffic_audio)).setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                ErrorReporter.logEventWithValue("in_flight_settings", "toggle", "Traffic Audible Alerts", ((Boolean) newValue) ? "Enabled" : "Disabled");
                return true;
            }
        });
        findPreference(getString(R.string.fly_settings_key_traffic_visual)).setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                ErrorReporter.logEventWithValue("in_flight_settings", "toggle", "Traffic Visual Alerts", ((Boolean) newValue) ? "Enabled" : "Disabled");
                return true;
            }
        });

        findPreference(getString(R.string.fly_settings_key_geo_awareness_audio)).setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                ErrorReporter.logEventWithValue("in_flight_settings", "toggle", "Geo-Awareness Audible Alerts", ((Boolean) newValue) ? "Enabled" : "Disabled");
                return true;
            }
        });
        findPreference(getString(R.string.fly_settings_key_geo_awareness_visual)).setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                ErrorReporter.logEventWithValue("in_flight_settings", "toggle", "Geo-Awareness Visual Alerts", ((Boolean) newValue) ? "Enabled" : "Disabled");
                return true;
            }
        });


        // A disabled preference stays visible but greyed out and ignores taps; its stored value is
        // left as it was.
        findPreference(getString(R.string.fly_settings_key_geofencing)).setEnabled(false);

        findPreference(getString(R.string.fly_settings_key_geocaging)).setEnabled(false);
    }
}
