/*
 * Receives the flight list for ListFlightFragment and decides what runs next. onSuccess wraps each
 * flight in a FlightAdapter.FlightWithAuthorizations item. If any flight has a non-empty id, it
 * requests briefings from ApiClient and hands the items to BriefingCallback; otherwise it posts
 * ShowFlightsRunnable to draw them directly. onError posts ErrorSnackbarRunnable. The fragment
 * field is the shared handle through which every later callback and runnable reaches the views.
 */
package com.dalrera.dalrera.fragments;

import android.text.TextUtils;

import sdk.network.callback.ApiCallback;
import lib.sdk.core.network.services.ApiClient;

import com.dalrera.dalrera.adapters.FlightAdapter;
import com.dalrera.airmapsdk.DalreRaException;
import com.dalrera.airmapsdk.models.flight.DalreRaFlight;

import java.util.ArrayList;
import java.util.List;

public class FlightsCallback extends ApiCallback<List<DalreRaFlight>> {

    public final ListFlightFragment fragment;

    public FlightsCallback(ListFlightFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onError(DalreRaException e) {
        e.printStackTrace();
        // Nothing is posted if the list view has been unbound or the fragment has no activity.
        if (fragment.recyclerView != null && fragment.recyclerView.getContext() != null && fragment.getActivity() != null) {
            fragment.getActivity().runOnUiThread(new ErrorSnackbarRunnable(this, e));
        }
    }

    @Override
    public void onSuccess(List<DalreRaFlight> flights) {
        if (fragment.getActivity() == null || fragment.getActivity().isDestroyed() || fragment.isDetached() || fragment.getActivity().isFinishing()) {
            return;
        }

        final List<FlightAdapter.FlightWithAuthorizations> flightItems = new ArrayList<>();
        final List<String> flightIds = new ArrayList<>();
        for (DalreRaFlight flight : flights) {
            flightItems.add(new FlightAdapter.FlightWithAuthorizations(flight));
            // Flights with a null or empty id are still listed but left out of the briefing
            // request. For example, three flights where one id is empty give three items and two
            // ids.
            if (!TextUtils.isEmpty(flight.getFlightId())) flightIds.add(flight.getFlightId());
        }

        // When no flight has an id, including an empty result, no briefing request is sent and the
        // items go straight to the UI thread.
        if (flightIds.isEmpty()) {
            fragment.getActivity().runOnUiThread(new ShowFlightsRunnable(this, flightItems));
        }
        else {
            ApiClient.getFlightBriefings(flightIds, new BriefingCallback(this, flightItems));
        }
    }
}
