/*
 * Runs on the UI thread when no flight needed a briefing. It builds a fresh FlightAdapter over the
 * items, installs it, stops the refresh spinner, and shows the empty-list button only for an empty
 * list.
 */
package com.dalrera.dalrera.fragments;

import android.view.View;

import com.dalrera.dalrera.adapters.FlightAdapter;

import java.util.List;

public class ShowFlightsRunnable implements Runnable {

    public final FlightsCallback callback;
    public final List flights;

    public ShowFlightsRunnable(FlightsCallback callback, List flightItems) {
        this.callback = callback;
        flights = flightItems;
    }

    @Override
    public void run() {
        callback.fragment.adapter = new FlightAdapter(callback.fragment.getActivity(), flights);
        callback.fragment.recyclerView.setAdapter(callback.fragment.adapter);
        callback.fragment.swipeRefreshLayout.setRefreshing(false);
        callback.fragment.emptyListButton.setVisibility(flights.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
