/*
 * Shows the brief for one flight. The flight arrives as a serializable extra and is passed to a
 * FlightBriefFragment placed in the container. The toolbar's up arrow acts as back.
 */
package com.dalrera.dalrera.activities;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dalrera.dalrera.R;
import com.dalrera.dalrera.fragments.FlightBriefFragment;
import com.dalrera.airmapsdk.models.flight.DalreRaFlight;

public class PostFlightBriefActivity extends AppCompatActivity {

    @BindView (R.id.toolbar) public Toolbar toolbar;
    @BindView(R.id.fragment_container) public FrameLayout fragmentContainer;
    public FlightBriefFragment briefFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_brief);
        ButterKnife.bind(this);
        setupToolbar();
        // Requires the "flight_extra" extra; without any extras, getExtras() returns null and this
        // line throws.
        DalreRaFlight flight = (DalreRaFlight) getIntent().getExtras().getSerializable("flight_extra");

        briefFragment = (FlightBriefFragment) getSupportFragmentManager().findFragmentByTag(FlightBriefFragment.TAG);
        if (briefFragment == null) {
            briefFragment = FlightBriefFragment.newInstanceFromFlight(flight, null);
            // commitNow adds the fragment at once, so it is attached before onCreate returns.
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, briefFragment, FlightBriefFragment.TAG).commitNow();
        }


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The up arrow behaves exactly like the back button rather than navigating to a parent
            // screen.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public final void setupToolbar() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }
}
