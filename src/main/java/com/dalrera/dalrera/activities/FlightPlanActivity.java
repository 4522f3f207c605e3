/*
 * Builds a flight plan from the launching intent's rulesets, geometry, buffer, takeoff coordinate
 * and altitude, shows it in an editable details list, and then fills it in from several
 * asynchronous requests: a rules evaluation, the pilot, the aircraft list and an insurance
 * availability and policy check. The callbacks can finish in any order and are linked only through
 * the shared flightPlan, pilot, aircraft and insuranceReady fields, so the evaluation and pilot
 * callbacks both add pilot features, and both the aircraft and insurance paths load matching
 * drones. Feature values the user edits are kept under "ff_" keys, with pilot name and phone
 * strings sent to secure preferences, and are read back on the next visit. Pressing next checks
 * the phone number, creates the plan and opens the brief screen, whose OK result is passed back
 * before this screen closes.
 */
package com.dalrera.dalrera.activities;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import app.util.AppUtils;
import app.ui2.PhoneVerifier;
import app.ui2.TimedProgressDialog;
import app.insurance.InsuranceController;
import app.insurance.InsuredAircraft;
import app.util2.UserPreferences;
import app.ui.BaseActivity;
import com.app.core.ErrorReporter;
import sdk.network.callback.ApiCallback;
import lib.sdk.core.network.services.ApiClient;
import shared.core.sdk.flight.features.FlightFeatureFormat;
import app.util3.JsonUtils;
import app.util3.RulesetStatusCalculator;
import app.util3.SecurePrefs;
import logging.core.AppLog;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dalrera.dalrera.R;
import com.dalrera.dalrera.adapters.FlightPlanDetailsAdapter;
import com.dalrera.airmapsdk.DalreRaException;
import com.dalrera.airmapsdk.models.Coordinate;
import com.dalrera.airmapsdk.models.aircraft.DalreRaAircraft;
import com.dalrera.airmapsdk.models.flight.DalreRaEvaluation;
import com.dalrera.airmapsdk.models.flight.DalreRaFlightFeature;
import com.dalrera.airmapsdk.models.flight.DalreRaFlightPlan;
import com.dalrera.airmapsdk.models.flight.FlightFeatureValue;
import com.dalrera.airmapsdk.models.pilot.DalreRaPilot;
import com.dalrera.airmapsdk.models.rules.DalreRaRule;
import com.dalrera.airmapsdk.models.rules.DalreRaRuleset;
import com.dalrera.airmapsdk.models.shapes.DalreRaGeometry;
import com.dalrera.airmapsdk.util.SecuredPreferenceException;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The details adapter is built with this activity as its listener, so list edits come back through
 * the feature, details and aircraft handlers below.
 */
public class FlightPlanActivity extends BaseActivity implements FlightPlanDetailsAdapter.Listener {
    /**
     * Built in onCreate with this activity; every insurance check, web login and coverage screen
     * goes through it.
     */
    public InsuranceController insuranceManager;

    /**
     * Default preferences that hold the non-secure "ff_" feature values written by
     * saveFeatureValues and read back after the evaluation.
     */
    public SharedPreferences preferences;

    @BindView(R.id.details_rv)
    public RecyclerView detailsRecyclerView;
    @BindView(R.id.toolbar)
    public Toolbar toolbar;
    @BindView(R.id.loading_view)
    public View loadingView;

    /**
     * The single plan object that is patched, handed to the adapter, changed by callbacks and list
     * edits, and finally sent to createFlightPlan and the brief screen.
     */
    public DalreRaFlightPlan flightPlan;
    /**
     * Shared by the patch request, and kept in a field because it must exist before initFlightPlan
     * sends that request.
     */
    public ApiCallback<DalreRaFlightPlan> flightPlanCallback;
    /**
     * Selected aircraft, chosen by the aircraft fetch, by onAircraftChanged or by an activity
     * result; loadMatchingDrones sends whatever is here, null included.
     */
    public DalreRaAircraft aircraft;
    public FlightPlanDetailsAdapter adapter;
    /**
     * Stays null until fetchPilot succeeds; addPilotFeatures reads it without a check, which is
     * why the evaluation callback tests it first.
     */
    public DalreRaPilot pilot;
    /**
     * Set to true once a policy is confirmed or a login token is accepted; nothing in this class
     * sets it back to false, and it gates every loadMatchingDrones call made after an aircraft or
     * details change.
     */
    public boolean insuranceReady;
    public List<DalreRaAircraft> aircraftList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flight_plan);
        // Binding has to come before setSupportActionBar and initFlightPlan, because the toolbar,
        // list and loading view fields are only filled in by ButterKnife.
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        //noinspection ConstantConditions
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        insuranceManager = new InsuranceController(this);

        preferences = PreferenceManager.getDefaultSharedPreferences(this);

        flightPlanCallback = new ApiCallback<DalreRaFlightPlan>() {
            @Override
            public void onSuccess(DalreRaFlightPlan flightPlan) {
                // Every callback checks this first so a response that arrives after the screen has
                // gone touches no views.
                if (!isAlive()) return;
                AppLog.info("Flight plan successfully created/patched");
                if (flightPlan != null) {
                    // Only the returned id is copied, because the adapter holds this same
                    // flightPlan object and would lose track of it if the field were replaced.
                    FlightPlanActivity.this.flightPlan.setPlanId(flightPlan.getPlanId());
                }
            }

            @Override
            public void onError(DalreRaException e) {
                if (!isAlive()) return;
                AppLog.error(e, "Flight plan failed to be created/patched");
                showErrorDialog(R.string.error_message_generic);
            }
        };

        // Runs last so that flightPlanCallback and insuranceManager already exist when it starts
        // its requests.
        initFlightPlan();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_preflight_details, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Same path as the next button: phone check first, then creation.
        if (item.getItemId() == R.id.action_brief) {
            ErrorReporter.logEvent("flight_plan_check", "tap", "Top Next Button");
            onNextClicked();
            return true;

        } else if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Reads the intent extras, builds the default plan and adapter, and starts the patch,
     * evaluation, aircraft, pilot and insurance requests, none of which waits for another.
     */
    public final void initFlightPlan() {
        // The rulesets extra is required; with no rulesets the loop below has nothing to iterate.
        List<DalreRaRuleset> rulesets = (ArrayList<DalreRaRuleset>) getIntent().getSerializableExtra("rulesets_extra");
        List<String> rulesetIds = new ArrayList<>();

        // These two are final because the evaluation and pilot callbacks capture them: the set is
        // the union of features across all rules, and the map lists, for each feature, every rule
        // that asks for it.
        final Set<DalreRaFlightFeature> requiredFeatures = new HashSet<>();
        final Map<DalreRaFlightFeature, List<DalreRaRule>> featureRules = new HashMap<>();
        for (DalreRaRuleset ruleSet : rulesets) {
            rulesetIds.add(ruleSet.getId());
            if (ruleSet.getRules() == null) {
                continue;
            }
            for (DalreRaRule rule : ruleSet.getRules()) {
                if (rule.getFlightFeatures() == null || rule.getFlightFeatures().isEmpty()) {
                    continue;
                }
                requiredFeatures.addAll(rule.getFlightFeatures());
                // Example: rule A needs altitude and pilot_first_name and rule B needs altitude,
                // giving altitude → [A, B] and pilot_first_name → [A]; lists are used, so a rule
                // found in two rulesets is listed twice.
                for (DalreRaFlightFeature requiredFeature : rule.getFlightFeatures()) {
                    List<DalreRaRule> rules = new ArrayList<>();
                    if (featureRules.containsKey(requiredFeature)) {
                        rules = featureRules.get(requiredFeature);
                    }
                    rules.add(rule);
                    featureRules.put(requiredFeature, rules);
                }
            }
        }

        // Converted once to GeoJSON, then stored as a string on the plan and passed as an object
        // to the evaluation.
        JSONObject flightGeometry = DalreRaGeometry.getGeoJSONFromGeometry(
            (DalreRaGeometry) getIntent().getSerializableExtra("flight_geometry_extra"));
        // With no buffer extra the buffer is 0.
        float flightBuffer = getIntent().getFloatExtra("flight_buffer", 0);
        Coordinate coordinate = (Coordinate) getIntent().getSerializableExtra("coordinate_extra");

        flightPlan = new DalreRaFlightPlan();
        flightPlan.setPilotId(ApiClient.getDeveloperId());
        flightPlan.setGeometry(flightGeometry.toString());
        flightPlan.setBuffer(flightBuffer);
        flightPlan.setTakeoffCoordinate(coordinate);
        flightPlan.setRulesetIds(rulesetIds);
        flightPlan.setPublic(UserPreferences.isPublicFlights());

        // The altitude default comes from the remote "altitude" format in the user's unit system;
        // without that format the second entry of JsonUtils.getDefaultAltitudes() is used.
        // Example: a default of 400 with a factor of 0.3048 gives 121.92.
        FlightFeatureFormat heightFormat = loadFeatureFormats().get("altitude");
        double defaultValue = JsonUtils.getDefaultAltitudes()[1];
        if (heightFormat != null) {
            FlightFeatureFormat.Units conversion = heightFormat.getUnits(UserPreferences.usesMetricSystem());
            defaultValue = conversion.getDefaultValue() * conversion.getFactor();
        }
        // An altitude extra takes precedence over both defaults.
        float defaultHeight = getIntent().getFloatExtra("altitude_extra", (float) defaultValue);
        flightPlan.setMaxAltitude(defaultHeight);

        // 15 minutes, 900,000 ms, is used both as the duration and as the offset from now for the
        // start time.
        long defaultDuration = DateUtils.MINUTE_IN_MILLIS * 15;
        flightPlan.setDurationInMillis(defaultDuration);
        flightPlan.setStartsAt(new Date(System.currentTimeMillis() + defaultDuration));

        // Sent before any feature values exist, so the callback can copy the plan id onto the
        // local plan early.
        ApiClient.patchFlightPlan(flightPlan, flightPlanCallback);

        // The adapter starts with an empty rule map, and setFeatureData supplies the filtered
        // rules once the evaluation returns.
        adapter = new FlightPlanDetailsAdapter(this, flightPlan, new HashMap<>(), loadFeatureFormats(), this);
        detailsRecyclerView.setAdapter(adapter);
        ((SimpleItemAnimator) detailsRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);

        ApiClient.evaluateFlightPlan(flightPlan.getRulesetIds(), flightGeometry, new ApiCallback<DalreRaEvaluation>() {
            @Override
            public void onSuccess(DalreRaEvaluation evaluation) {
                if (!isAlive()) return;
                AppLog.info("Flight plan evaluation successfully fetched");
                RulesetStatusCalculator calculator = null;
                Set<DalreRaFlightFeature> evalRequiredFeatures = calculator.getFlightFeatures(evaluation);

                // If the secure store cannot be opened it stays null, and only the plain
                // preferences are used to restore values.
                SharedPreferences securePreferences = null;
                try {
                    securePreferences = SecurePrefs.getSecurePreferences(FlightPlanActivity.this);
                } catch (SecuredPreferenceException e) {
                    AppLog.error(e, "Failed to access secured sharedPrefs to retrieve secured flight features");
                }

                // The loop runs over a copy because it removes entries from requiredFeatures while
                // iterating.
                for (DalreRaFlightFeature requiredFeature : new ArrayList<>(requiredFeatures)) {
                    // A feature the evaluation no longer asks for is dropped from the set, from
                    // the rule map and from any value already on the plan, so it is neither shown
                    // nor sent.
                    if (!evalRequiredFeatures.contains(requiredFeature)) {
                        requiredFeatures.remove(requiredFeature);
                        featureRules.remove(requiredFeature);
                        if (flightPlan.getFlightFeatureValues() != null) {
                            flightPlan.getFlightFeatureValues().remove(requiredFeature.getFlightFeature());
                        }
                        continue;
                    }
                    // Plain preferences win over the secure store whenever both hold the same
                    // "ff_" key.
                    if (preferences.contains("ff_" + requiredFeature.getFlightFeature())) {
                        Object value = preferences.getAll().get("ff_" + requiredFeature.getFlightFeature());
                        // Doubles are saved as floats, so a stored 120.5f is turned back into the
                        // Double 120.5 before it goes on the plan.
                        if (value instanceof Float) value = (double) ((Float) value);
                        if (value instanceof Serializable) {
                            flightPlan.setFlightFeatureValue(new FlightFeatureValue<>(requiredFeature.getFlightFeature(), (Serializable) value));
                        } else {
                            AppLog.debug("Got non-Serializable object: %s", String.valueOf(value));
                        }
                    } else if (securePreferences != null) {
                        if (securePreferences.contains("ff_" + requiredFeature.getFlightFeature())) {
                            if (evalRequiredFeatures.contains(requiredFeature)) {
                                //TODO: add other fields
                                if (requiredFeature.getFlightFeature().equals("pilot_first_name")
                                        || requiredFeature.getFlightFeature().equals("pilot_last_name")
                                        || requiredFeature.getFlightFeature().equals("pilot_phone_number")) {
                                    // Only these three pilot keys are read back from the secure
                                    // store, and only as strings.
                                    String val = securePreferences.getString("ff_" + requiredFeature.getFlightFeature(), null);
                                    if (val != null) {
                                        flightPlan.setFlightFeatureValue(new FlightFeatureValue<>(requiredFeature.getFlightFeature(), val));
                                    }
                                }
                            }
                        }
                    }
                }
                // Refreshes the list with the filtered rule map and freshly parsed formats.
                adapter.setFeatureData(loadFeatureFormats(), featureRules);

                // The pilot may already have loaded before the evaluation finished
                if (pilot != null) {
                    // requiredFeatures has been filtered by this point, and addPilotFeatures only
                    // fills keys that have no value yet, so restored values win over the pilot
                    // profile.
                    addPilotFeatures(requiredFeatures);
                }
                // The loading view is hidden on success and on error, so the list is never left
                // covered.
                loadingView.setVisibility(View.GONE);
            }

            @Override
            public void onError(DalreRaException e) {
                AppLog.error(e, "Failed to get flight plan evaluation");
                loadingView.setVisibility(View.GONE);
            }
        });

        ApiClient.fetchAircraft(new ApiCallback<List<DalreRaAircraft>>() {
            @Override
            public void onSuccess(List<DalreRaAircraft> dalreRaAircraft) {
                if (!isAlive()) return;
                // A null list is treated as empty, so the adapter still receives an options list.
                if (dalreRaAircraft == null) {
                    dalreRaAircraft = new ArrayList<>();
                }
                aircraftList = dalreRaAircraft;
                if (!dalreRaAircraft.isEmpty()) {
                    // The first aircraft is the default, replaced by the one whose id matches the
                    // last aircraft used. If none matches, the first stays selected; an empty list
                    // leaves aircraft and the plan's aircraft id unset.
                    aircraft = dalreRaAircraft.get(0);
                    String lastAircraftId = UserPreferences.getLastAircraft();
                    for (DalreRaAircraft aircraft1 : dalreRaAircraft) {
                        if (aircraft1.getAircraftId().equals(lastAircraftId)) {
                            aircraft = aircraft1;
                        }
                    }
                    flightPlan.setAircraftId(aircraft.getAircraftId());
                }

                adapter.setAircraftOptions(dalreRaAircraft);

                // The policy check may already have succeeded while aircraft were loading, so
                // policies are loaded again now that an aircraft is known.
                if (insuranceReady) {
                    loadMatchingDrones();
                }
            }

            @Override
            public void onError(DalreRaException e) {
                if (!isAlive()) return;
                AppLog.error(e, "Failed to fetch aircraft");
                showErrorDialog(R.string.error_message_generic);
            }
        });

        ApiClient.fetchPilot(new ApiCallback<DalreRaPilot>() {
            @Override
            public void onSuccess(DalreRaPilot dalreRaPilot) {
                if (!isAlive()) return;
                // The adapter and the field are both updated before pilot features are added,
                // because addPilotFeatures reads the field.
                adapter.setPilot(dalreRaPilot);
                FlightPlanActivity.this.pilot = dalreRaPilot;
                addPilotFeatures(requiredFeatures);
            }

            @Override
            public void onError(DalreRaException e) {
                AppLog.error(e, "getPilot: %s", e.getMessage());
            }
        });

        // The availability event is logged before the isAlive check, so it is recorded even if the
        // screen has closed.
        insuranceManager.checkAvailability(flightPlan.getTakeoffCoordinate(), new InsuranceController.InsuranceCallback<Boolean>() {
            @Override
            public void onResult(Boolean result) {
                ErrorReporter.logEventWithValue("flight_plan_insurance", "request", "Insurance Available", result ? "Yes" : "No");
                if (!isAlive()) return;
                // When insurance is not available nothing is shown. Otherwise the provider name is
                // displayed, and a confirmed policy enables drone loading while a missing policy
                // or an error shows the adapter's insurance error.
                if (result) {
                    adapter.setProviderName(insuranceManager.getProviderName());
                    insuranceManager.checkHasPolicy(new InsuranceController.InsuranceCallback<Boolean>() {
                        @Override
                        public void onResult(Boolean userHasPolicy) {
                            if (userHasPolicy) {
                                insuranceReady = true;
                                loadMatchingDrones();
                            } else {
                                adapter.showInsuranceError();
                            }
                        }

                        @Override
                        public void onError(Exception ex) {
                            adapter.showInsuranceError();
                        }
                    });
                }
            }
        });
    }

    /**
     * Reached from the list: with a policy it enables insurance and loads drones; with no policy
     * or on error it opens the provider's web login.
     */
    public void connectInsurance() {
        insuranceManager.checkHasPolicy(new InsuranceController.InsuranceCallback<Boolean>() {
            @Override
            public void onError(Exception ex) {
                if (!isAlive()) return;
                insuranceManager.openWebLogin();
            }

            @Override
            public void onResult(Boolean userHasPolicy) {
                if (!isAlive()) return;
                if (userHasPolicy) {
                    insuranceReady = true;
                    loadMatchingDrones();
                } else {
                    insuranceManager.openWebLogin();
                }
            }
        });
    }

    /**
     * Sends the current plan and selected aircraft, which may still be null, and hands the result
     * to the adapter; the covered and applicable counts are logged even if the screen has closed.
     */
    public void loadMatchingDrones() {
        insuranceManager.loadPolicies(flightPlan, aircraft, new InsuranceController.InsuranceCallback<InsuranceController.InsuranceResult>() {
            @Override
            public void onResult(InsuranceController.InsuranceResult result) {
                ErrorReporter.logEventCount("flight_plan_insurance", "request", "Get All Drones", result.covered.size());
                ErrorReporter.logEventCount("flight_plan_insurance", "request", "Get Matching Drones", result.applicable.size());
                if (!isAlive()) return;
                adapter.setInsuranceResult(result);
            }
        });
    }

    /**
     * Fills pilot_first_name, pilot_last_name and pilot_phone_number from the loaded pilot, for
     * required features whose names contain those keys, and only when the plan has no value for
     * that key yet. The phone is skipped when the profile phone is empty and is otherwise
     * formatted with the device locale's country. The value is stored under the exact key even
     * when the feature name only contains it. The adapter is refreshed once per required feature,
     * and pilot must be non-null.
     */
    public final void addPilotFeatures(Set<DalreRaFlightFeature> requiredFeatures) {
        for (DalreRaFlightFeature requiredFeature : requiredFeatures) {
            if (requiredFeature.getFlightFeature().contains("pilot_first_name")) {
                if (flightPlan.getFlightFeatureValues() == null ||
                    !flightPlan.getFlightFeatureValues().containsKey("pilot_first_name")) {
                    FlightFeatureValue firstNameFeatureValue = new FlightFeatureValue<>("pilot_first_name",
                        pilot.getFirstName());
                    flightPlan.setFlightFeatureValue(firstNameFeatureValue);
                }
            }

            if (requiredFeature.getFlightFeature().contains("pilot_last_name") &&
                (flightPlan.getFlightFeatureValues() == null ||
                 !flightPlan.getFlightFeatureValues().containsKey("pilot_last_name"))) {
                FlightFeatureValue firstNameFeatureValue = new FlightFeatureValue<>("pilot_last_name",
                    pilot.getLastName());
                flightPlan.setFlightFeatureValue(firstNameFeatureValue);
            }

            if (requiredFeature.getFlightFeature().contains("pilot_phone_number") &&
                (flightPlan.getFlightFeatureValues() == null ||
                 !flightPlan.getFlightFeatureValues().containsKey("pilot_phone_number"))) {
                if (!TextUtils.isEmpty(pilot.getPhone())) {
                    FlightFeatureValue phoneNumberFeatureValue =
                        new FlightFeatureValue<>("pilot_phone_number",
                            AppUtils.formatPhoneE164(Locale.getDefault().getCountry(), pilot.getPhone()));
                    flightPlan.setFlightFeatureValue(phoneNumberFeatureValue);
                }
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onFeatureRemoved(String key) {
        preferences.edit().remove("ff_" + key).apply();
        try {
            SecurePrefs.getSecurePreferences(this).edit().remove("ff_" + key).apply();
        } catch (SecuredPreferenceException e) {
            AppLog.error(e, "Unable to remove flight feature from secured prefs");
        }
    }

    /**
     * Persists the plan's feature values under "ff_" keys, returning at once when there are none.
     * Null values are removed from the plain store only. Doubles are saved as floats, Booleans as
     * booleans, and Strings go to the plain store unless the key is one of the pilot name keys or
     * contains pilot_phone_number, in which case they go to the secure store. Values of any other
     * type are not saved.
     */
    public final void saveFeatureValues() {
        if (flightPlan.getFlightFeatureValues() == null || flightPlan.getFlightFeatureValues().isEmpty()) {
            return;
        }
        SharedPreferences.Editor editor = preferences.edit();
        for (FlightFeatureValue value : flightPlan.getFlightFeatureValues().values()) {
            if (value.getValue() == null) {
                editor.remove("ff_" + value.getKey());
                continue;
            }
            if (value.getValue() instanceof Double) {
                // Saving as float loses precision; 0.1 comes back as 0.10000000149011612 after the
                // Float-to-double conversion in the evaluation callback.
                editor.putFloat("ff_" + value.getKey(), ((Double) value.getValue()).floatValue());
            } else if (value.getValue() instanceof Boolean) {
                editor.putBoolean("ff_" + value.getKey(), (Boolean) value.getValue());
            } else if (value.getValue() instanceof String) {
                //TODO: Save other fields securely
                if (value.getKey().equals("pilot_first_name")
                    || value.getKey().equals("pilot_last_name")
                    || value.getKey().contains("pilot_phone_number")) {
                    try {
                        // Each secure value is applied on its own, separately from the plain
                        // editor, so a secure failure does not stop the plain values from being
                        // saved.
                        SecurePrefs.getSecurePreferences(this)
                            .edit().putString("ff_" + value.getKey(),
                            (String) value.getValue()).apply();
                    } catch (SecuredPreferenceException e) {
                        AppLog.error(e, "Failed to save authorization flight features to secured sharedPrefs");
                    }
                } else {
                    editor.putString("ff_" + value.getKey(), (String) value.getValue());
                }
            }
        }
        // All plain-store changes are applied together in one commit.
        editor.apply();
    }

    @Override
    public void onFeaturesChanged() {
        saveFeatureValues();
    }

    @Override
    public void onDetailsChanged() {
        // Details such as times or altitude can change which policies apply, so drones are
        // reloaded once insurance is ready.
        saveFeatureValues();
        if (insuranceReady) {
            loadMatchingDrones();
        }
    }

    @Override
    public void onAircraftChanged(DalreRaAircraft aircraft) {
        // Replaces the aircraft used for insurance lookups and, when insurance is ready, reloads
        // the matching drones for it.
        this.aircraft = aircraft;
        AppLog.debug("onAircraftChanged");
        if (insuranceReady) {
            loadMatchingDrones();
        }
    }

    /**
     * Parses the remote config value "flight_features_formatting" as a JSON object keyed by
     * feature name and builds a new map on every call. On a JSONException the error is logged and
     * the map keeps whatever entries were added before the exception, which may be none.
     */
    public final Map<String, FlightFeatureFormat> loadFeatureFormats() {
        Map<String, FlightFeatureFormat> formats = new HashMap<>();
        String json = FirebaseRemoteConfig.getInstance().getString("flight_features_formatting");
        try {
            JSONObject object = new JSONObject(json);
            Iterator<String> iterator = object.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                // optJSONObject yields null when an entry is not an object, and the map is keyed
                // by the format's own getKey().
                FlightFeatureFormat format = new FlightFeatureFormat(key, object.optJSONObject(key));
                formats.put(format.getKey(), format);
            }
        } catch (JSONException e) {
            AppLog.warn(e, "Parsing flight features formatting");
        }
        return formats;
    }

    /**
     * Shows a timed progress dialog, saves feature values, remembers the chosen aircraft for next
     * time, and creates the plan. On success the brief opens from the dialog's finish listener; on
     * error the dialog closes and an error is shown.
     */
    public final void createFlightPlan() {
        final TimedProgressDialog progressDialog = TimedProgressDialog.showProgress(this, getString(R.string.loading_flight_plan), 2000);
        saveFeatureValues();
        if (!TextUtils.isEmpty(flightPlan.getAircraftId())) {
            // This id is the one fetchAircraft's callback preselects when the screen opens again.
            UserPreferences.setLastAircraft(flightPlan.getAircraftId());
        }
        ApiClient.createFlightPlan(flightPlan, new ApiCallback<DalreRaFlightPlan>() {
            @Override
            public void onSuccess(DalreRaFlightPlan flightPlan) {
                if (!isAlive()) return;
                // The server's returned plan is not used; startFlightBrief sends the local
                // flightPlan. The listener is attached before dismiss() so the finish event has a
                // handler to reach.
                progressDialog.setFinishListener(new TimedProgressDialog.OnFinishedListener() {
                    @Override
                    public void onFinished() {
                        startFlightBrief();
                    }
                });
                progressDialog.dismiss();
            }

            @Override
            public void onError(DalreRaException e) {
                if (!isAlive()) return;
                progressDialog.dismiss();
                showErrorDialog(R.string.error_message_generic);
            }
        });
    }

    public final void startFlightBrief() {
        // Passes the plan, the pilot (null if it never loaded), the insured aircraft id when one
        // is chosen, and any unsupported-jurisdictions list forwarded unchanged from this screen's
        // intent.
        Intent flightBriefIntent = new Intent(this, FlightBriefActivity.class);
        flightBriefIntent.putExtra("flight_plan_extra", flightPlan);
        flightBriefIntent.putExtra("pilot_extra", pilot);
        if(adapter.getInsuredAircraft() != null) {
            flightBriefIntent.putExtra("insurance_drone_id_extra", adapter.getInsuredAircraft().id);
        }

        if (getIntent().hasExtra("unsupported_jurisdictions_extra")) {
            flightBriefIntent.putExtra("unsupported_jurisdictions_extra", getIntent().getParcelableArrayListExtra("unsupported_jurisdictions_extra"));
        }

        // Request code 11 is the one onActivityResult handles by passing an OK result back and
        // finishing.
        startActivityForResult(flightBriefIntent, 11);
    }

    @Override
    public void onNextClicked() {
        // Creation starts here only when the phone check passes; otherwise the dialog or the
        // verifier starts it later.
        if (!ensurePilotPhoneNumber()) {
            return;
        }
        createFlightPlan();
    }

    /**
     * Returns true when there are no feature values or when the phone number is usable. A
     * pilot_phone_number value is accepted only if the pilot is loaded, the pilot's phone is
     * verified, and the pilot's phone formats to the same E.164 string; the value is then replaced
     * with that formatted string. Otherwise a dialog offers to skip or to verify, and false is
     * returned so the caller does not create the plan right away.
     */
    public final boolean ensurePilotPhoneNumber() {
        if (flightPlan.getFlightFeatureValues() == null) {
            return true;
        }
        boolean canCreate = true;
        // Iterates over a copy because setFlightFeatureValue may change the values map inside the
        // loop.
        for (final FlightFeatureValue feature : new ArrayList<>(flightPlan.getFlightFeatureValues().values())) {
            if (feature.getKey().equals("pilot_phone_number")) {
                final String value = AppUtils.formatPhoneE164(Locale.getDefault().getCountry(), (String) feature.getValue());
                // Example: a pilot whose verified phone and the entered number format to the same
                // string gives matches = true, and the formatted value is stored.
                boolean matches = pilot != null && pilot.isPhoneVerified()
                    && AppUtils.formatPhoneE164(Locale.getDefault().getCountry(),
                    pilot.getPhone()).equals(value);

                if (TextUtils.isEmpty(value) || !matches) {
                    // No dialog is shown on a closing activity, and creation is still blocked.
                    if (isFinishing()) {
                        return false;
                    }
                    new AlertDialog.Builder(this)
                        .setTitle(getString(R.string.phone_required_title))
                        .setMessage(R.string.phone_required_message_controlled_airspace)
                        .setNegativeButton(R.string.skip, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Clearing the phone lets creation go ahead without it;
                                // saveFeatureValues then removes its key from the plain store.
                                flightPlan.setFlightFeatureValue(new FlightFeatureValue<>("pilot_phone_number", null));
                                createFlightPlan();
                            }
                        })
                        .setPositiveButton(R.string.verify_phone_number, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                verifyPhoneNumber(value);
                                dialog.dismiss();
                            }
                        })
                        .show();
                    canCreate = false;
                } else {
                    flightPlan.setFlightFeatureValue(new FlightFeatureValue<>("pilot_phone_number", value));
                }
            }
        }
        return canCreate;
    }

    /**
     * Opens the verifier prefilled with the number. On success the verified value is stored and
     * creation begins; on error only a toast is shown and the log is written, so the user must
     * press next again; cancel, labelled skip, clears the phone and creates the plan anyway.
     */
    public final void verifyPhoneNumber(String phoneNumber) {
        PhoneVerifier verifier = new PhoneVerifier(this, new PhoneVerifier.SuccessListener() {
            @Override
            public void onSuccess(String value) {
                Toast.makeText(FlightPlanActivity.this, getString(R.string.successfully_verified_number), Toast.LENGTH_SHORT).show();
                flightPlan.setFlightFeatureValue(new FlightFeatureValue<>("pilot_phone_number", value));
                createFlightPlan();
            }
        }, new PhoneVerifier.ErrorListener() {
            @Override
            public void onError(Exception e) {
                Toast.makeText(FlightPlanActivity.this, getString(R.string.error_verifying_number), Toast.LENGTH_SHORT).show();
                AppLog.error(e, "Failed to verify phone");
            }
        }, new PhoneVerifier.CancelListener() {
            @Override
            public void onCancel() {
                flightPlan.setFlightFeatureValue(new FlightFeatureValue<>("pilot_phone_number", null));
                createFlightPlan();
            }
        });
        verifier.setPhoneNumber(phoneNumber);
        verifier.setCancelButtonRes(R.string.skip);
        verifier.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from the brief screen is passed up and closes this one; any other
        // result leaves the user here to edit the plan.
        if (requestCode == 11) {
            if (resultCode == RESULT_OK) {
                setResult(resultCode, data);
                finish();
            }

        } else if (requestCode == 2494) {
            if (resultCode == Activity.RESULT_OK) {
                // Request 2494 replaces the selected aircraft with the one returned and reloads
                // drones when insurance is ready.
                aircraft = (DalreRaAircraft) data.getSerializableExtra("aircraft_extra");
                adapter.setAircraft(aircraft);
                if (insuranceReady) {
                    loadMatchingDrones();
                }
            }
        } else if (requestCode == 6211) {
            if (resultCode == Activity.RESULT_OK) {
                // Request 6211 only updates the adapter's pilot; the pilot field used by
                // addPilotFeatures and the brief stays as it was.
                DalreRaPilot user = (DalreRaPilot) data.getSerializableExtra("pilot_extra");
                adapter.setPilot(user);
            }
        } else if (requestCode == 15) {
            // Request 15 reloads drones whatever the result code and without checking
            // insuranceReady.
            loadMatchingDrones();
        } else if (requestCode == 16) {
            if (resultCode == RESULT_OK) {
                // Request 16 with OK supplies a token that enables the provider and marks
                // insurance ready.
                String token = data.getStringExtra("insurance_token_extra");
                insuranceManager.enableProvider(token);
                insuranceReady = true;
                loadMatchingDrones();
            } else {
                ErrorReporter.logEvent("flight_plan_insurance", "cancel", "Webview Login");
                // Any other result for request 16 logs the cancel and runs the same availability
                // and policy checks as initFlightPlan, so the provider name and insurance error
                // state are shown again.
                insuranceManager.checkAvailability(flightPlan.getTakeoffCoordinate(), new InsuranceController.InsuranceCallback<Boolean>() {
                    @Override
                    public void onResult(Boolean result) {
                        if (!isAlive() || !result) return;
                        adapter.setProviderName(insuranceManager.getProviderName());
                        insuranceManager.checkHasPolicy(new InsuranceController.InsuranceCallback<Boolean>() {
                            @Override
                            public void onResult(Boolean userHasPolicy) {
                                if (userHasPolicy) {
                                    insuranceReady = true;
                                    loadMatchingDrones();
                                } else {
                                    adapter.showInsuranceError();
                                }
                            }

                            @Override
                            public void onError(Exception ex) {
                                adapter.showInsuranceError();
                            }
                        });
                    }
                });
            }
        }
    }

    public void reloadInsurance() {
        // Only opens the coverage overview; drones are reloaded later through request 15.
        insuranceManager.openCoverageOverview();
    }

    /**
     * Accepts the chosen insured aircraft when its coverages include the plan's dates, but clears
     * the adapter's aircraft if the selected aircraft's model does not match it. When the dates
     * are not covered, the insured choice is cleared and a dialog offers to add coverage; cancel
     * just closes the dialog.
     */
    public void checkInsuranceCoverage(InsuredAircraft insuredAircraft) {
        boolean matchingDates = insuranceManager.coversDates(insuredAircraft.coverages, flightPlan);

        if (matchingDates) {
            if (aircraft != null && !insuranceManager.matchesAircraft(insuredAircraft, aircraft.getModel())) {
                adapter.setAircraft(null);
            }

        } else {
            ErrorReporter.logEvent("flight_plan_insurance", "show", "Dialog No Flight Coverage");
            adapter.setInsuredAircraft(null);

            new AlertDialog.Builder(this)
                .setTitle(R.string.no_coverage_title)
                .setMessage(R.string.no_coverage_message)
                .setPositiveButton(R.string.add_insurance_coverage, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ErrorReporter.logEvent("flight_plan_insurance", "tap", "Dialog Add Coverage");
                        insuranceManager.openCoverageOverview();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
        }
    }
}
