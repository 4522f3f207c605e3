/*
 * Handles taps on the aircraft field of a FlightSummaryFragment. It does nothing while the
 * fragment is read-only, opens the aircraft editor when there is no aircraft list, and otherwise
 * shows a picker dialog. The dialog's row and neutral-button handlers receive this listener so
 * they can reach the same fragment and list.
 */
package com.dalrera.dalrera.fragments;

import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import app.adapters.AircraftAdapter;
import com.app.core.ErrorReporter;

import com.dalrera.dalrera.R;
import com.dalrera.dalrera.activities.CreateEditAircraftActivity;

import java.util.List;

public class AircraftClickListener implements View.OnClickListener {

    public final FlightSummaryFragment fragment;
    /**
     * Raw list that AircraftItemClickListener reads by row position, so its order must match the
     * adapter rows; it is null when loading aircraft failed.
     */
    public final List aircrafts;

    public AircraftClickListener(final FlightSummaryFragment fragment, final List aircrafts) {
        this.fragment = fragment;
        this.aircrafts = aircrafts;
    }

    @Override
    public void onClick(View v) {
        if (fragment.isReadOnly) return;

        if (aircrafts == null || aircrafts.isEmpty()) {
            ErrorReporter.trackEvent("Select_Aircraft", "tap", "New Aircraft Button");

            Intent intent = new Intent(fragment.getActivity(), CreateEditAircraftActivity.class);
            // Started on the hosting activity, so the result for request code 2494 is delivered to
            // that activity's onActivityResult.
            fragment.getActivity().startActivityForResult(intent, 2494);
        } else {
            new AlertDialog.Builder(fragment.getActivity())
                    .setTitle(R.string.select_aircraft)
                    .setAdapter(new AircraftAdapter(fragment.getActivity(), aircrafts), new AircraftItemClickListener(this))
                    .setNeutralButton(R.string.create_aircraft, new NewAircraftDialogClickListener(this))
                    .show();
        }
    }
}
