/*
 * Builds the settings screen from a preference XML resource and wires each preference to an action
 * when the screen is created. Most entries log a tap event, then open an activity, an outside link
 * through JsonUtils.resolveAndStart, or a WebFragment laid over the whole content area and kept on
 * the back stack. The measurement and public-flights entries react to value changes, and clearing
 * flight features asks for confirmation first. The contact-support link is built from device, app,
 * map and user details, with the map details read from the extras of the hosting activity's
 * intent.
 */
package com.dalrera.dalrera.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import app.util2.UserPreferences;
import com.app.core.ErrorReporter;
import lib.sdk.core.network.services.ApiClient;
import app.util3.ApiConfig;
import app.util3.SecurePrefs;
import app.util3.JsonUtils;

import com.dalrera.dalrera.R;
import com.dalrera.dalrera.activities.FlySettingsActivity;
import com.dalrera.dalrera.activities.IntroActivity;
import com.dalrera.airmapsdk.util.SecuredPreferenceException;
import com.google.android.gms.oss.licenses.OssLicensesMenuActivity;

import java.util.Locale;

import logging.core.AppLog;

public class SettingsFragment extends PreferenceFragmentCompat {

    @Override
    public void onCreatePreferences(Bundle bundle, String rootKey) {
        // The XML must declare every key looked up below, since each findPreference result is used
        // without a null check.
        addPreferencesFromResource(R.xml.settings);

        final ListPreference measurementSystemList = (ListPreference) findPreference(getString(R.string.settings_key_measurement_system));
        // The summary is set in two steps: first the system name, then the addendum appended to
        // it. For metric this gives "<metric name> | <scale addendum>".
        measurementSystemList.setSummary(getString(
                UserPreferences.usesMetricSystem() ? R.string.metric_system : R.string.imperial_system));
        measurementSystemList.setSummary(measurementSystemList.getSummary().toString() + " | " +
                getString(R.string.measurement_scale_addendum));
        // The summary is rebuilt from the incoming value because the stored preference has not
        // changed yet when this listener runs.
        measurementSystemList.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                ErrorReporter.logEvent("settings", "tap", "Select Measurement System");
                // Only the imperial value maps to the imperial name; any other value shows the
                // metric name.
                measurementSystemList.setSummary(getString(((String) newValue).equals(getString(R.string.settings_value_measurement_system_imperial)) ? R.string.imperial_system : R.string.metric_system));
                measurementSystemList.setSummary(measurementSystemList.getSummary().toString() + " | " +
                        getString(R.string.measurement_scale_addendum));

                // The activity result is set so that whatever launched the settings screen gets
                // RESULT_OK. The boolean extra is keyed by the metric value string.
                Intent intent = new Intent();
                intent.putExtra(getString(R.string.settings_value_measurement_system_metric), true);
                getActivity().setResult(Activity.RESULT_OK, intent);
                // Returning true accepts the change, so the new value is saved.
                return true;
            }
        });

        findPreference(getString(R.string.settings_key_view_intro)).setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                ErrorReporter.logEvent("settings", "tap", "View Intro");
                startActivity(new Intent(getContext(), IntroActivity.class));
                return true;
            }
        });

        findPreference(getString(R.string.settings_key_clear_flight_features)).setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                ErrorReporter.logEvent("settings", "tap", "Clear Saved Flight Features");
                // A dialog needs a live activity window, so nothing is shown once the activity is
                // gone or finishing.
                if (getActivity() == null || getActivity().isFinishing()) {
                    return false;
                }

                new AlertDialog.Builder(getActivity())
                        .setTitle(R.string.clear_saved_flight_features_title)
                        .setMessage(R.string.clear_saved_answers_confirmation)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Flight features are cleared in two stores: UserPreferences, then
                                // the pilot name and phone keys in the secured preferences.
                                UserPreferences.clearFlightFeatures();
                                try {
                                    // If the secured preferences cannot be opened, the error is
                                    // only logged. The pilot keys stay, but the UserPreferences
                                    // data is already cleared.
                                    SharedPreferences preferences = SecurePrefs.getSecurePreferences(getActivity());
                                    // apply() writes the removals in the background and does not
                                    // report failure.
                                    preferences.edit()
                                            .remove("ff_pilot_first_name")
                                            .remove("ff_pilot_last_name")
                                            .remove("ff_pilot_phone_number")
                                            .apply();
                                } catch (SecuredPreferenceException e) {
                                    AppLog.logError(e, "Unable to clear flight features in secured prefs");
                                }
                            }
                        })
                        .setNegativeButton(android.R.string.cancel, null)
                        .show();
                return false;
            }
        });

        findPreference(getString(R.string.settings_key_fly_mode)).setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                ErrorReporter.logEvent("settings", "tap", "In Flight Settings Button");
                Intent intent = new Intent(getContext(), FlySettingsActivity.class);
                startActivity(intent);
                return true;
            }
        });

        findPreference(getString(R.string.settings_key_leave_review)).setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("market://details?id=" + getContext().getPackageName()));
                JsonUtils.resolveAndStart(getContext(), intent);
                return true;
            }
        });

        findPreference(getString(R.string.settings_key_system_status)).setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // The fragment is added on top of android.R.id.content rather than replacing it,
                // so the settings stay underneath. addToBackStack lets Back, or WebFragment's
                // close button, pop it again. The same slide animations run on entering and on
                // popping.
                getFragmentManager()
                        .beginTransaction()
                        .setCustomAnimations(R.anim.slide_up_enter, R.anim.slide_down_exit,
                                R.anim.slide_up_enter, R.anim.slide_down_exit)
                        .add(android.R.id.content, WebFragment.newInstance(ApiConfig.getSystemStatusUrl(), getString(R.string.settings_system_status)))
                        .addToBackStack(null)
                        .commit();
                return true;
            }
        });

        Preference twitter = findPreference(getString(R.string.settings_key_twitter));
        // An empty handle keeps the XML title and makes the click fall back to a URL from a string
        // resource.
        final String twitterHandle = ApiConfig.getTwitterHandle();
        if (!TextUtils.isEmpty(twitterHandle)) {
            String followText = getString(R.string.follow);
            // Word order follows the locale. Japanese gives "@abc <follow>" and other locales give
            // "<follow> @abc" for handle abc.
            if (isJapanese()) {
                twitter.setTitle("@" + twitterHandle + " " + followText);
            } else {
                twitter.setTitle(followText + " @" + twitterHandle);
            }
        }
        twitter.setVisible(true);
        twitter.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                ErrorReporter.logEvent("settings", "tap", "Follow ExampleApp");
                String pageUri = TextUtils.isEmpty(twitterHandle)
                        ? getString(R.string.settings_value_twitter_url)
                        : "https://www.twitter.com/" + twitterHandle;
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(pageUri));
                JsonUtils.resolveAndStart(getContext(), intent);
                return true;
            }
        });

        findPreference(getString(R.string.settings_key_contact_support)).setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // The map details come from the extras of the intent that started the hosting
                // activity. Each one is appended only when its key is present.
                Bundle extras = getActivity().getIntent().getExtras();

                Uri.Builder builder = Uri.parse(ApiConfig.getContactUrl()).buildUpon()
                        .appendQueryParameter("app_version", "2.10.2-release-20210406190642(268)")
                        .appendQueryParameter("os_version", Integer.toString(Build.VERSION.SDK_INT))
                        .appendQueryParameter("os_type", "android")
                        .appendQueryParameter("device_type", String.format("%s %s (%s)", Build.BRAND, Build.MODEL, Build.DEVICE))
                        .appendQueryParameter("region", getResources().getConfiguration().locale == null ? "none" : getResources().getConfiguration().locale.getCountry());
                
                if (extras.containsKey("map_latitude")) {
                    builder.appendQueryParameter("map_latitude", Double.toString(extras.getDouble("map_latitude")));
                }
                if (extras.containsKey("map_longitude")) {
                    builder.appendQueryParameter("map_longitude", Double.toString(extras.getDouble("map_longitude")));
                }
                if (extras.containsKey("map_zoom_level")) {
                    builder.appendQueryParameter("map_zoom_level", Double.toString(extras.getDouble("map_zoom_level")));
                }
                if (extras.containsKey("map_ruleset_ids")) {
                    // Ruleset ids are joined with commas, so ["a","b"] is sent as "a,b".
                    builder.appendQueryParameter("map_ruleset_ids", TextUtils.join(",", extras.getStringArrayList("map_ruleset_ids")));
                }

                // user_id is left out when the client has no user id. Email and full name are
                // appended either way.
                if (!TextUtils.isEmpty(ApiClient.getUserId())) {
                    builder.appendQueryParameter("user_id", ApiClient.getUserId());
                }
                builder.appendQueryParameter("user_email", UserPreferences.getEmail());
                builder.appendQueryParameter("user_full_name", UserPreferences.getName());

                // The language comes from the JVM default locale, while region came from the
                // resource configuration, so the two can differ.
                builder.appendQueryParameter("language", Locale.getDefault().getLanguage());

                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(builder.build());
                // When resolveAndStart returns false for the detailed URL, a second attempt opens
                // the plain contact-us page on the API host with no query parameters.
                if (!JsonUtils.resolveAndStart(getContext(), intent)) {
                    // fall back to the public contact page
                    intent.setData(Uri.parse("https://" + ApiConfig.getHost() + "/contact-us"));
                    JsonUtils.resolveAndStart(getContext(), intent);
                }
                return false;
            }
        });

        findPreference(getString(R.string.settings_key_privacy_policy)).setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                ErrorReporter.logEvent("settings", "tap", "Privacy Policy");
                getFragmentManager()
                        .beginTransaction()
                        .setCustomAnimations(R.anim.slide_up_enter, R.anim.slide_down_exit,
                                R.anim.slide_up_enter, R.anim.slide_down_exit)
                        .add(android.R.id.content, WebFragment.newInstance(ApiConfig.getPrivacyPolicyUrl(), getString(R.string.privacy_policy)))
                        .addToBackStack(null)
                        .commit();
                return true;
            }
        });

        findPreference(getString(R.string.settings_key_terms_conditions)).setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                ErrorReporter.logEvent("settings", "tap", "Terms & Conditions");
                getFragmentManager()
                        .beginTransaction()
                        .setCustomAnimations(R.anim.slide_up_enter, R.anim.slide_down_exit,
                                R.anim.slide_up_enter, R.anim.slide_down_exit)
                        .add(android.R.id.content, WebFragment.newInstance(ApiConfig.getTermsUrl(), getString(R.string.terms_and_conditions)))
                        .addToBackStack(null)
                        .commit();
                return true;
            }
        });

        // The summary reads "<version title> <version name> (268)". The format uses the device
        // locale, which affects how the build number is written.
        findPreference(getString(R.string.settings_key_version)).setSummary(
                String.format(Locale.getDefault(), getString(R.string.settings_title_version) + " %s (%d)",
                        "2.10.2-release-20210406190642", 268));

        findPreference(getString(R.string.settings_key_third_party_notice)).setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                OssLicensesMenuActivity.setActivityTitle(getString(R.string.settings_third_party_notice_title));
                Intent intent = new Intent(getContext(), OssLicensesMenuActivity.class);
                startActivity(intent);
                return true;
            }
        });

        findPreference(getString(R.string.settings_key_public_flights)).setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // Only switching public flights off triggers the log event and the explanation
                // dialog; switching on is simply accepted.
                if (!(boolean) newValue) {
                    ErrorReporter.logEvent("settings", "tap", "Public flights");
                    if (getActivity() == null || getActivity().isFinishing()) {
                        // Returning false here rejects the change when the activity is gone, so
                        // the switch keeps its old value.
                        return false;
                    }

                    new AlertDialog.Builder(getActivity())
                            .setTitle(R.string.disable_public_flights)
                            .setMessage(R.string.disabled_public_flights_clarification)
                            .setPositiveButton(android.R.string.ok, null)
                            .show();
                }
                // The change is accepted even though the dialog is only informational.
                return true;
            }
        });

        final Preference servType = findPreference(getString(R.string.settings_key_server_type));
        // The server-type entry stays hidden, but its summary is still filled in. An empty server
        // type is shown as "prod".
        servType.setVisible(false);
        final String serverType = ApiConfig.getServerType();
        servType.setSummary(serverType.equals("") ? "prod" : serverType);
    }

    /**
     * From API 24 the first entry of the configuration's locale list is used; older releases use
     * the single deprecated locale field.
     */
    public Locale getCurrentLocale(Context context) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            return context.getResources().getConfiguration().getLocales().get(0);
        } else {
            //noinspection deprecation
            return context.getResources().getConfiguration().locale;
        }
    }

    public  boolean isJapanese(){
       // The match is on the full string form, so only Japanese with country Japan counts. A bare
       // Japanese locale with no country does not match.
       return Locale.JAPAN.toString().equals(getCurrentLocale(getContext()).toString());
    }
}
