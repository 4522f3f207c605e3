/*
 * Handles the picker's neutral button by logging the tap and opening the aircraft editor on the
 * fragment's activity with request code 2494. This is the same route AircraftClickListener takes
 * when there is no aircraft list.
 */
package com.dalrera.dalrera.fragments;

import android.content.DialogInterface;
import android.content.Intent;

import com.app.core.ErrorReporter;

import com.dalrera.dalrera.activities.CreateEditAircraftActivity;

public class NewAircraftDialogClickListener implements DialogInterface.OnClickListener {

    public final AircraftClickListener parent;

    public NewAircraftDialogClickListener(AircraftClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ErrorReporter.trackEvent("Select_Aircraft", "tap", "New Aircraft Button");

        Intent intent = new Intent(parent.fragment.getActivity(), CreateEditAircraftActivity.class);
        parent.fragment.getActivity().startActivityForResult(intent, 2494);
    }
}
