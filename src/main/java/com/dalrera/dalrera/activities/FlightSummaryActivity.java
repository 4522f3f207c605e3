/*
 * onCreate builds a FlightSummaryFragment from the four extras on a fresh start. After recreation
 * it instead finds the fragment the fragment manager restored, and keeps it in fragment either
 * way. onActivityResult handles two cases. Request code 2494 with an "aircraft_extra" updates the
 * fragment's flight plan and reloads the aircraft list. Request code 6211 with a "pilot_extra"
 * passes the pilot to populatePilot.
 */
package com.dalrera.dalrera.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import app.ui.BaseActivity;
import lib.sdk.core.network.services.ApiClient;
import sdk.network.callback.ApiCallback;

import com.dalrera.airmapsdk.DalreRaException;
import com.dalrera.airmapsdk.models.aircraft.DalreRaAircraft;
import com.dalrera.airmapsdk.models.flight.DalreRaEvaluation;
import com.dalrera.airmapsdk.models.flight.DalreRaFlightBriefing;
import com.dalrera.airmapsdk.models.flight.DalreRaFlightPlan;
import com.dalrera.airmapsdk.models.pilot.DalreRaPilot;
import com.dalrera.airmapsdk.models.rules.DalreRaRuleset;
import com.dalrera.dalrera.R;
import com.dalrera.dalrera.fragments.FlightSummaryFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Hosts the flight summary (FlightSummaryFragment) of the fly screen's plan, from the extras
 * "flight_plan_extra", "evaluation_extra", "flight_briefing_extra" and "rulesets_extra". The
 * fragment sets the result. Aircraft created and pilots edited from it come back here and are
 * handed to the fragment.
 */
public class FlightSummaryActivity extends BaseActivity {

    public FlightSummaryFragment fragment;

    @Override
    @SuppressWarnings("unchecked")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flight_summary);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.flight_plan);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // A fragment is built only on first creation. After recreation the restored fragment
        // already holds its arguments, and replacing it would discard its state.
        if (savedInstanceState == null) {
            fragment = FlightSummaryFragment.newInstance(
                    (DalreRaEvaluation) getIntent().getSerializableExtra("evaluation_extra"),
                    (DalreRaFlightPlan) getIntent().getSerializableExtra("flight_plan_extra"),
                    (DalreRaFlightBriefing) getIntent().getSerializableExtra("flight_briefing_extra"),
                    (ArrayList<DalreRaRuleset>) getIntent().getSerializableExtra("rulesets_extra"));
            // commitNow attaches the fragment synchronously, so it is in place before onCreate
            // returns.
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).commitNow();
        } else {
            // This returns null if the container holds no fragment. onActivityResult checks for
            // that.
            fragment = (FlightSummaryFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results, results without data and results arriving when no fragment exists are
        // all ignored.
        if (resultCode != RESULT_OK || data == null || fragment == null) {
            return;
        }
        if (requestCode == 2494 && data.hasExtra("aircraft_extra")) {
            DalreRaAircraft aircraft = (DalreRaAircraft) data.getSerializableExtra("aircraft_extra");
            // The returned aircraft's c() is passed to the plan's s(), and then the fragment is
            // told that the plan changed.
            fragment.flightPlan.s(aircraft.c());
            fragment.onFlightPlanChanged(fragment.flightPlan);
            // The list is fetched again so the new aircraft appears. An error is ignored, which
            // leaves the old list in place.
            ApiClient.getAircrafts(new ApiCallback<List<DalreRaAircraft>>() {
                @Override
                public void onSuccess(List<DalreRaAircraft> aircraft) {
                    // The fragment may no longer be attached by the time the reply arrives, so
                    // both the activity and the fragment are checked.
                    if (!isAlive() || !fragment.isAdded()) return;
                    fragment.populateAircrafts(aircraft);
                }

                @Override
                public void onError(DalreRaException e) {
                }
            });
        } else if (requestCode == 6211 && data.hasExtra("pilot_extra")) {
            fragment.populatePilot((DalreRaPilot) data.getSerializableExtra("pilot_extra"));
        }
    }
}
