/*
 * Handles a row chosen in the aircraft picker. A row whose c() equals "add_aircraft" opens the
 * aircraft editor. Any other row writes that aircraft's g() to the fragment's label and its c()
 * into the plan through s(), then resubmits the plan. The dialog is dismissed in both cases.
 */
package com.dalrera.dalrera.fragments;

import android.content.DialogInterface;
import android.content.Intent;

import com.app.core.ErrorReporter;

import com.dalrera.dalrera.activities.CreateEditAircraftActivity;
import com.dalrera.airmapsdk.models.aircraft.DalreRaAircraft;

public class AircraftItemClickListener implements DialogInterface.OnClickListener {
    public final AircraftClickListener parent;

    public AircraftItemClickListener(AircraftClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // which is the tapped row position and is used directly as an index into the parent's
        // list, so the adapter must show that list in the same order and without extra rows.
        if (((DalreRaAircraft) parent.aircrafts.get(which)).c().equals("add_aircraft")) {
            ErrorReporter.trackEvent("Select_Aircraft", "tap", "New Aircraft Button");

            Intent intent = new Intent(parent.fragment.getActivity(), CreateEditAircraftActivity.class);
            parent.fragment.getActivity().startActivityForResult(intent, 2494);
        } else {
            parent.fragment.aircraftTextView.setText(((DalreRaAircraft) parent.aircrafts.get(which)).g());
            parent.fragment.flightPlan.s(((DalreRaAircraft) parent.aircrafts.get(which)).c());
            parent.fragment.onFlightPlanChanged(parent.fragment.flightPlan);
        }

        dialog.dismiss();
    }
}
