/*
 * Shows a toolbar with an up arrow and hosts an AdvisoriesFragment built from the flight plan
 * passed in the launching Intent.
 */
package com.dalrera.dalrera.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dalrera.dalrera.R;
import com.dalrera.dalrera.fragments.AdvisoriesFragment;
import com.dalrera.dalrera.fragments.FlightBriefFragment;
import com.dalrera.airmapsdk.models.flight.DalreRaFlightPlan;

public class AdvisoriesActivity extends AppCompatActivity {

    @BindView(R.id.toolbar) public Toolbar toolbar;

    public DalreRaFlightPlan flightPlan;
    public AdvisoriesFragment fragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_brief);

        ButterKnife.bind(this);

        // Needs the toolbar field, so it must come after ButterKnife.bind.
        setupToolbar();

        Bundle bundle = getIntent().getExtras();
        // Requires the launching Intent to carry extras with a serializable DalreRaFlightPlan under
        // "flight_plan_extra"; the plan is kept in a field as well as passed to the fragment.
        flightPlan = (DalreRaFlightPlan) bundle.getSerializable("flight_plan_extra");

        if (savedInstanceState == null) {
            fragment = AdvisoriesFragment.newInstance(flightPlan);

            // commitNow adds the fragment synchronously, so it is attached before onCreate returns.
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.fragment_container, fragment, FlightBriefFragment.TAG)
                    .commitNow();
        } else {
            fragment = (AdvisoriesFragment) getSupportFragmentManager().findFragmentByTag(FlightBriefFragment.TAG);
        }
    }

    public final void setupToolbar() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }
}
