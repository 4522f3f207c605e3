/*
 * onCreate reads the flight from the intent, and showFlight derives the whole display from it: the
 * time range, the coordinate, the radius in nautical miles and a status of active, future or past.
 * The single button appears only for active or future flights. After confirmation it calls
 * endFlight or deleteFlight; both disable the button and end in finishChanged on success or failed
 * on error. The "flight" extra must be present, because showFlight dereferences it without a
 * check.
 */
package com.dalrera.dalrera.activities;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import app.ui.BaseActivity;
import app.util.AppUtils;
import lib.sdk.core.network.services.ApiClient;
import logging.core.AppLog;
import sdk.network.callback.ApiCallback;

import com.dalrera.airmapsdk.DalreRaException;
import com.dalrera.airmapsdk.models.flight.DalreRaFlight;
import com.dalrera.dalrera.R;

import java.util.Date;

/**
 * One flight of the flights list ("flight"): its times, place, radius and status. A flight under
 * way can be ended and a future one cancelled; either returns result 3 so the lists refresh.
 */
public class FlightDetailsActivity extends BaseActivity {

    /**
     * Set with no data intent, so callers learn only this code and must reload whatever they show.
     */
    public static final int RESULT_FLIGHT_CHANGED = 3;

    public Toolbar toolbar;
    public TextView dateTextView;
    public TextView locationTextView;
    public TextView radiusTextView;
    public TextView statusTextView;
    public Button endFlightButton;

    public DalreRaFlight flight;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flight_details);
        toolbar = findViewById(R.id.toolbar);
        dateTextView = findViewById(R.id.date_text_view);
        locationTextView = findViewById(R.id.location_text_view);
        radiusTextView = findViewById(R.id.radius_text_view);
        statusTextView = findViewById(R.id.status_text_view);
        endFlightButton = findViewById(R.id.end_flight_button);

        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.flight_details_title);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // There is no null check here, so a missing extra makes showFlight throw.
        flight = (DalreRaFlight) getIntent().getSerializableExtra("flight");
        showFlight();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public final void showFlight() {
        dateTextView.setText(AppUtils.formatRelativeDate(flight.getStartsAt()) + " - " + AppUtils.formatRelativeDate(flight.getEndsAt()));
        locationTextView.setText(AppUtils.formatCoordinate(flight.getCoordinate()));
        // The buffer is divided by 1852, the number of metres in a nautical mile. Example: a
        // buffer of 926 shows as a 0.5 radius.
        radiusTextView.setText(getString(R.string.nautical_mile_radius, flight.getBuffer() / 1852.0));
        final boolean active = flight.isActive();
        // A flight counts as future only when it is not active and its start is after now. A null
        // start counts as past, which hides the button.
        final boolean future = !active && flight.getStartsAt() != null && flight.getStartsAt().after(new Date());
        int status = active ? R.string.active : future ? R.string.future : R.string.past;
        statusTextView.setText(getString(R.string.status_arg, getString(status)));
        endFlightButton.setVisibility(active || future ? View.VISIBLE : View.GONE);
        endFlightButton.setText(active ? R.string.end_flight : R.string.cancel_flight);
        // The listener captures active as it was when showFlight ran. The flight is not fetched
        // again before the dialog acts on it.
        endFlightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(FlightDetailsActivity.this)
                        .setTitle(active ? R.string.end_flight : R.string.cancel_flight)
                        .setMessage(R.string.confirm_end_flight_message)
                        .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (active) {
                                    endFlight();
                                } else {
                                    // A future flight is deleted rather than ended, although the
                                    // same dialog message is shown for both.
                                    deleteFlight();
                                }
                            }
                        })
                        .setNegativeButton(R.string.no, null)
                        .show();
            }
        });
    }

    public final void endFlight() {
        endFlightButton.setEnabled(false);
        // endFlight takes only the flight's id, while deleteFlight below takes the whole flight
        // object.
        ApiClient.endFlight(flight.getFlightId(), new ApiCallback<DalreRaFlight>() {
            @Override
            public void onSuccess(DalreRaFlight result) {
                if (!isAlive()) return;
                // The returned flight is not used. The result code alone tells the caller to
                // refresh.
                finishChanged();
            }

            @Override
            public void onError(DalreRaException e) {
                failed(e);
            }
        });
    }

    public final void deleteFlight() {
        endFlightButton.setEnabled(false);
        ApiClient.deleteFlight(flight, new ApiCallback<Void>() {
            @Override
            public void onSuccess(Void result) {
                if (!isAlive()) return;
                finishChanged();
            }

            @Override
            public void onError(DalreRaException e) {
                failed(e);
            }
        });
    }

    private void finishChanged() {
        setResult(RESULT_FLIGHT_CHANGED);
        finish();
    }

    private void failed(DalreRaException e) {
        // This isAlive check covers the error path of both requests, since each onError calls
        // failed directly.
        if (!isAlive()) return;
        AppLog.error(e, "Unable to end or cancel flight %s", flight.getFlightId());
        endFlightButton.setEnabled(true);
        showErrorDialog(R.string.error_message_generic);
    }
}
