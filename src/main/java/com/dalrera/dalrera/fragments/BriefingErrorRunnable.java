/*
 * Runs on the UI thread after a failed briefing request. It shows an error toast and still lists
 * the flights, without authorizations, setting the adapter, refresh spinner and empty-list button
 * just as UpdateAdapterRunnable does.
 */
package com.dalrera.dalrera.fragments;

import android.view.View;
import android.widget.Toast;

import com.dalrera.dalrera.R;
import com.dalrera.dalrera.adapters.FlightAdapter;

public class BriefingErrorRunnable implements Runnable {

    public final BriefingCallback callback;

    public BriefingErrorRunnable(BriefingCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        Toast.makeText(callback.flightsCallback.fragment.requireContext(), R.string.error, Toast.LENGTH_LONG).show();
        callback.flightsCallback.fragment.adapter = new FlightAdapter(callback.flightsCallback.fragment.getActivity(), callback.flights);
        callback.flightsCallback.fragment.recyclerView.setAdapter(callback.flightsCallback.fragment.adapter);
        callback.flightsCallback.fragment.swipeRefreshLayout.setRefreshing(false);
        // The empty-list button is shown only when the request returned no flights at all.
        callback.flightsCallback.fragment.emptyListButton.setVisibility(callback.flights.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
