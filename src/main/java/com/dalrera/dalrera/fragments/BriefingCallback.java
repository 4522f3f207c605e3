/*
 * Attaches flight briefings to the list items that FlightsCallback built, then redraws the list on
 * the UI thread. FlightsCallback passes in the shared item list. onSuccess changes those items in
 * place and hands the same list to UpdateAdapterRunnable. onError logs and hands the unchanged
 * list to BriefingErrorRunnable. Either path posts to the UI thread only while the fragment's
 * activity exists and is neither destroyed nor finishing, because the response can arrive after
 * the screen has gone.
 */
package com.dalrera.dalrera.fragments;

import android.util.Log;

import sdk.network.callback.ApiCallback;

import com.dalrera.dalrera.adapters.FlightAdapter;
import com.dalrera.airmapsdk.DalreRaException;
import com.dalrera.airmapsdk.models.flight.DalreRaFlightBriefing;

import java.util.List;

public class BriefingCallback extends ApiCallback<List<DalreRaFlightBriefing>> {

    public final FlightsCallback flightsCallback;
    /**
     * This is a raw List, but onSuccess casts each element to
     * FlightAdapter.FlightWithAuthorizations. The same list object goes to the runnables, so the
     * items filled in here are the ones the adapter shows.
     */
    public final List flights;

    public BriefingCallback(FlightsCallback flightsCallback, List flights) {
        this.flightsCallback = flightsCallback;
        this.flights = flights;
    }

    @Override
    public void onError(DalreRaException e) {
        Log.e(ListFlightFragment.class.getName(), "Error getting flight briefing batch", e);

        // On failure the flights are still shown, just without any authorizations attached.
        if (flightsCallback.fragment.getActivity() != null && !flightsCallback.fragment.getActivity().isDestroyed() && !flightsCallback.fragment.getActivity().isFinishing()) {
            flightsCallback.fragment.getActivity().runOnUiThread(new BriefingErrorRunnable(this));
        }
    }

    @Override
    public void onSuccess(List<DalreRaFlightBriefing> briefings) {
        System.out.println(briefings);
        // Each briefing is matched against every item, so cost is briefings times flights; an item
        // with no matching briefing keeps its empty authorization list.
        for (DalreRaFlightBriefing briefing : briefings) {
            for (FlightAdapter.FlightWithAuthorizations item : (List<FlightAdapter.FlightWithAuthorizations>) flights) {
                // Items are matched by flight id equality, so if two items share an id, both
                // receive that briefing's authorizations.
                if (briefing.getFlightId().equals(item.flight.getFlightId())) {
                    item.authorizations = briefing.getDetails().c();
                }
            }
        }

        // This check comes after the items are filled, so they are updated even when nothing is
        // redrawn.
        if (flightsCallback.fragment.getActivity() == null || flightsCallback.fragment.getActivity().isDestroyed() || flightsCallback.fragment.getActivity().isFinishing()) {
            return;
        }

        flightsCallback.fragment.getActivity().runOnUiThread(new UpdateAdapterRunnable(this));
    }
}
