/*
 * Runs on the UI thread after briefings have been merged into the items. It replaces the
 * fragment's adapter with a new one over the same list so the authorizations appear, stops the
 * spinner, and shows the empty-list button only when the list is empty.
 */
package com.dalrera.dalrera.fragments;

import android.view.View;

import com.dalrera.dalrera.adapters.FlightAdapter;

public class UpdateAdapterRunnable implements Runnable {

    public final BriefingCallback callback;

    public UpdateAdapterRunnable(BriefingCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.flightsCallback.fragment.adapter = new FlightAdapter(callback.flightsCallback.fragment.getActivity(), callback.flights);
        callback.flightsCallback.fragment.recyclerView.setAdapter(callback.flightsCallback.fragment.adapter);
        callback.flightsCallback.fragment.swipeRefreshLayout.setRefreshing(false);
        callback.flightsCallback.fragment.emptyListButton.setVisibility(callback.flights.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
