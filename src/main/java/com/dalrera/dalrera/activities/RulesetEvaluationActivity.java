/*
 * Shows how a flight plan fares against one ruleset and lets the user fill in the plan's details,
 * then hands the plan back as the activity result. onCreate reads the ruleset, flight plan and
 * evaluation from the intent, groups the rules by status for the adapter, and fetches the pilot
 * asynchronously. When the pilot arrives, populatePilotFeatures copies name and phone values into
 * the plan. Leaving by back or save first runs validatePhoneNumber, which can open a dialog
 * leading to phone verification, and every path that ends with the plan goes through
 * returnFlightPlan.
 */
package com.dalrera.dalrera.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import app.util.AppUtils;
import app.ui.BaseActivity;
import app.util2.UserPreferences;
import app.ui2.PhoneVerifier;
import sdk.network.callback.ApiCallback;
import lib.sdk.core.network.services.ApiClient;
import app.util3.RulesetStatusCalculator;
import m.a.a_2;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dalrera.dalrera.R;
import com.dalrera.dalrera.adapters.RulesetEvaluationAdapter;
import com.dalrera.airmapsdk.DalreRaException;
import com.dalrera.airmapsdk.models.flight.DalreRaEvaluation;
import com.dalrera.airmapsdk.models.flight.DalreRaFlightFeature;
import com.dalrera.airmapsdk.models.flight.DalreRaFlightPlan;
import com.dalrera.airmapsdk.models.flight.FlightFeatureValue;
import com.dalrera.airmapsdk.models.pilot.DalreRaPilot;
import com.dalrera.airmapsdk.models.rules.DalreRaRule;
import com.dalrera.airmapsdk.models.rules.DalreRaRuleset;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

public class RulesetEvaluationActivity extends BaseActivity {
    @BindView(R.id.toolbar)
    public Toolbar toolbar;
    @BindView(R.id.details_recycler_view)
    public RecyclerView detailsRecyclerView;

    public RulesetEvaluationAdapter adapter;

    public DalreRaRuleset ruleset;
    public DalreRaFlightPlan flightPlan;
    public DalreRaPilot pilot;
    /**
     * Set only by the adapter's change listener; onBackPressed returns the plan only when this is
     * true, while save always returns it.
     */
    public boolean edited;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ruleset_brief);
        // Binding must come before setSupportActionBar, since toolbar stays null until
        // ButterKnife.bind fills it.
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The caller must supply "ruleset_extra" and "flight_plan_extra"; ruleset is dereferenced
        // right away for the title, and flightPlan when the adapter and the pilot fill use it.
        ruleset = (DalreRaRuleset) getIntent().getSerializableExtra("ruleset_extra");
        flightPlan = (DalreRaFlightPlan) getIntent().getSerializableExtra("flight_plan_extra");
        setTitle(ruleset.f());

        DalreRaEvaluation evaluation = (DalreRaEvaluation) getIntent().getSerializableExtra("evaluation_extra");
        // The rules are grouped by status in an insertion-ordered map, so the adapter shows the
        // groups in the order the calculator adds them.
        LinkedHashMap<DalreRaRule.Status, List<DalreRaRule>> statuses = RulesetStatusCalculator.getRulesByStatus(ruleset, evaluation);

        adapter = new RulesetEvaluationAdapter(this, statuses, flightPlan, new RulesetEvaluationAdapter.RulesetChangeListener() {
            @Override
            public void onChanged() {
                edited = true;
            }
        });
        detailsRecyclerView.setAdapter(adapter);

        // The reply can arrive after the screen is gone, hence the isAlive check before touching
        // fields or the adapter. On error the pilot stays null and only a log entry is written.
        ApiClient.getPilot(new ApiCallback<DalreRaPilot>() {
            @Override
            public void onSuccess(DalreRaPilot object) {
                if (!isAlive()) {
                    return;
                }

                pilot = object;
                populatePilotFeatures();
            }

            @Override
            public void onError(DalreRaException e) {
                a_2.d(e, "getPilot: %s", e.getMessage());
            }
        });
    }

    /**
     * Runs only after the pilot fetch succeeds. For every feature of every rule, a pilot first
     * name, last name or phone value is added only when feature.c() contains that key and the
     * plan's h() map is null or lacks it, so values already in the plan are kept. The phone is
     * added only when the pilot has a non-empty number, formatted with the device's country.
     */
    public final void populatePilotFeatures() {
        for (DalreRaRule rule : ruleset.g()) {
            for (DalreRaFlightFeature feature : rule.e()) {
                if (feature.c().contains("pilot_first_name") && (flightPlan.h() == null || !flightPlan.h().containsKey("pilot_first_name"))) {
                    FlightFeatureValue<String> pilotFirstName = new FlightFeatureValue<>("pilot_first_name", pilot.g());
                    flightPlan.x(pilotFirstName);
                }

                if (feature.c().contains("pilot_last_name") && (flightPlan.h() == null || !flightPlan.h().containsKey("pilot_last_name"))) {
                    FlightFeatureValue<String> pilotLastName = new FlightFeatureValue<>("pilot_last_name", pilot.i());
                    flightPlan.x(pilotLastName);
                }

                if (feature.c().contains("pilot_phone_number")
                        && (flightPlan.h() == null || !flightPlan.h().containsKey("pilot_phone_number"))
                        && !TextUtils.isEmpty(pilot.j())) {
                    FlightFeatureValue<String> pilotPhone = new FlightFeatureValue<>("pilot_phone_number", AppUtils.formatPhoneE164(Locale.getDefault().getCountry(), pilot.j()));
                    flightPlan.x(pilotPhone);
                }
            }
        }

        // One refresh after both loops so the adapter shows every value just added.
        adapter.notifyDataSetChanged();
    }

    /**
     * Returns true when the plan has no feature map or every pilot_phone_number entry matches the
     * pilot's verified number. Otherwise it shows a dialog and returns false, so the caller stays
     * on screen and the dialog's buttons decide how the activity ends.
     */
    public final boolean validatePhoneNumber() {
        if (flightPlan.h() == null) {
            return true;
        }

        boolean valid = true;
        // Walks a copy of the values, because flightPlan.x is called inside the loop.
        for (final FlightFeatureValue<?> featureValue : new ArrayList<>(flightPlan.h().values())) {
            if (featureValue.a().equals("pilot_phone_number")) {
                final String phoneNumber = AppUtils.formatPhoneE164(Locale.getDefault().getCountry(), (String) featureValue.b());
                boolean pilotPhoneVerified = false;
                // The number counts as verified only when the pilot has loaded, pilot.q() is true,
                // and both numbers, passed through the same formatting with the device country,
                // are equal. Before the pilot fetch returns, this is always false.
                if (pilot != null && pilot.q()) {
                    pilotPhoneVerified = AppUtils.formatPhoneE164(Locale.getDefault().getCountry(), pilot.j()).equals(phoneNumber);
                }
                if (!TextUtils.isEmpty(phoneNumber) && pilotPhoneVerified) {
                    // A verified number is written back in its formatted form and checking goes on
                    // with the next entry.
                    flightPlan.x(new FlightFeatureValue<String>("pilot_phone_number", phoneNumber));
                    continue;
                }

                // No dialog is shown on a finishing activity; the caller just gets false.
                if (isFinishing()) {
                    return false;
                }

                new AlertDialog.Builder(this)
                        .setTitle(getString(R.string.phone_required_title))
                        .setMessage(R.string.phone_required_message_controlled_airspace)
                        .setNegativeButton(R.string.skip, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Skip stores a null phone value, then returns the plan and closes
                                // without running validation again.
                                flightPlan.x(new FlightFeatureValue<String>("pilot_phone_number", null));
                                returnFlightPlan();
                                finish();
                            }
                        })
                        .setPositiveButton(R.string.verify_phone_number, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, final int which) {
                                startPhoneVerification(phoneNumber);
                                dialog.dismiss();
                            }
                        })
                        .show();
                // Once cleared, valid stays false for the rest of the loop.
                valid = false;
            }
        }
        return valid;
    }

    @Override
    public void onBackPressed() {
        // On failure a dialog is already open, so the activity stays and the dialog's buttons take
        // over.
        if (!validatePhoneNumber()) {
            return;
        }

        if (edited) {
            returnFlightPlan();
        }
        super.onBackPressed();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_edit_flight_details, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_save) {

            if (!validatePhoneNumber()) {
                return true;
            }

            returnFlightPlan();
            finish();
            return true;
        } else if (item.getItemId() == android.R.id.home) {
            // Up navigation goes through the same validation and edited check as the back button.
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Only saves the features and sets the result. Callers decide whether to finish; onBackPressed
     * leaves that to super.
     */
    public final void returnFlightPlan() {
        UserPreferences.saveFlightFeatures(flightPlan);
        Intent intent = new Intent();
        intent.putExtra("flight_plan_extra", flightPlan);
        setResult(RESULT_OK, intent);
    }

    /**
     * The verifier opens with the number pre-filled and its cancel button labelled as skip.
     * Success stores the number the verifier reports and closes with the plan. Cancel matches the
     * Skip button by storing null and closing. An error only shows a toast and logs, leaving the
     * screen open.
     */
    public final void startPhoneVerification(String phoneNumber) {
        PhoneVerifier verifier = new PhoneVerifier(this,
                new PhoneVerifier.SuccessListener() {
                    @Override
                    public void onSuccess(String phoneNumber) {
                        Toast.makeText(RulesetEvaluationActivity.this, getString(R.string.successfully_verified_number), Toast.LENGTH_SHORT).show();
                        flightPlan.x(new FlightFeatureValue<String>("pilot_phone_number", phoneNumber));
                        returnFlightPlan();
                        finish();
                    }
                }, new PhoneVerifier.ErrorListener() {
            @Override
            public void onError(Exception e) {
                Toast.makeText(RulesetEvaluationActivity.this, getString(R.string.error_verifying_number), Toast.LENGTH_SHORT).show();
                a_2.d(e, "Failed to verify phone");
            }
        }, new PhoneVerifier.CancelListener() {
            @Override
            public void onCancel() {
                flightPlan.x(new FlightFeatureValue<String>("pilot_phone_number", null));
                returnFlightPlan();
                finish();
            }
        });
        verifier.setPhoneNumber(phoneNumber);
        verifier.setCancelButtonRes(R.string.skip);
        verifier.show();
    }
}
