/*
 * Lists airspace advisories for one flight plan, grouped by airspace type. newInstance puts the
 * plan into the arguments, onCreateView binds views and reads it back, and each onResume asks
 * ApiClient for the airspace status. On success the advisories are sorted by d().b(), highest
 * first, grouped by p() into an insertion-ordered map, and handed to a new AdvisoriesAdapter
 * together with an intent for ScheduleActivity, after which the progress overlay is hidden.
 * Results that arrive once the fragment is no longer active are dropped.
 */
package com.dalrera.dalrera.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import sdk.network.callback.ApiCallback;
import lib.sdk.core.network.services.ApiClient;
import modules.core.sdk.ui.adapters.AdvisoriesAdapter;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.dalrera.dalrera.R;
import com.dalrera.dalrera.activities.ScheduleActivity;
import com.dalrera.airmapsdk.DalreRaException;
import com.dalrera.airmapsdk.models.flight.DalreRaFlightPlan;
import com.dalrera.airmapsdk.models.status.DalreRaAdvisory;
import com.dalrera.airmapsdk.models.status.DalreRaAirspaceStatus;
import com.dalrera.airmapsdk.networking.services.MappingService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AdvisoriesFragment extends BaseFragment {

    @BindView(R.id.advisories_recycler_view)
    public RecyclerView advisoriesRecyclerView;
    @BindView(R.id.progress_bar_container)
    public View progressBarView;

    public Unbinder unbinder;

    public AdvisoriesAdapter adapter;
    public DalreRaFlightPlan flightPlan;

    /**
     * The plan travels as a Serializable argument under "arg_flight_plan", so it is available
     * again when the fragment is recreated.
     */
    public static AdvisoriesFragment newInstance(DalreRaFlightPlan flightPlan) {
        Bundle args = new Bundle();
        args.putSerializable("arg_flight_plan", flightPlan);

        AdvisoriesFragment fragment = new AdvisoriesFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_advisories, container, false);
        unbinder = ButterKnife.bind(this, v);


        // Read here, and onCreateView runs before onResume, so flightPlan is set before
        // loadAdvisories dereferences it.
        flightPlan = (DalreRaFlightPlan) getArguments().getSerializable("arg_flight_plan");

        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the recycler and progress fields; the isActive check in the callback keeps late
        // responses away from them.
        unbinder.unbind();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A fetch starts on every resume, so coming back to the screen reloads and rebuilds the
        // adapter; a JSONException is only printed and the overlay stays visible.
        try {
            loadAdvisories();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Building the JSONObject from flightPlan.j() happens before the request, so a JSONException
     * propagates to onResume and no call is made.
     */
    public final void loadAdvisories() throws JSONException {
        ApiClient.getAirspaceStatus(new JSONObject(flightPlan.j()), flightPlan.n(), flightPlan.o(), flightPlan.g(), new ApiCallback<DalreRaAirspaceStatus>() {
            @Override
            public void onError(DalreRaException e) {
                // Failures are only passed to m.a.a_2.d; no adapter is set and the progress
                // overlay is left showing.
                m.a.a_2.d(e, "Get advisories failed");
            }

            @Override
            public void onSuccess(DalreRaAirspaceStatus status) {
                // The response can arrive after the fragment has paused or its view was unbound,
                // so nothing is touched unless isActive holds.
                if (!isActive()) {
                    return;
                }
                // A null status still gets an empty adapter, so the overlay is hidden either way.
                if (status != null) {
                    // Sorts in place, descending by d().b(): values 5, 9, 2 become 9, 5, 2.
                    // Collections.sort is stable, so equal values keep the order they arrived in.
                    Collections.sort(status.c(), new Comparator<DalreRaAdvisory>() {
                        @Override
                        public int compare(DalreRaAdvisory a, DalreRaAdvisory b) {
                            if (a.d().b() > b.d().b()) {
                                return -1;
                            } else if (b.d().b() > a.d().b()) {
                                return 1;
                            } else {
                                return 0;
                            }
                        }
                    });
                    // LinkedHashMap keeps first-seen key order, so groups are ordered by their
                    // highest advisory and each list stays descending. Example: A(9), B(5), A(2)
                    // gives A:[9, 2] then B:[5].
                    LinkedHashMap<MappingService.DalreRaAirspaceType, List<DalreRaAdvisory>> advisoriesWithAirspaceType = new LinkedHashMap<>();
                    for (DalreRaAdvisory advisory : status.c()) {
                        // Re-putting an existing key does not move it in a LinkedHashMap, so the
                        // repeated put is harmless; a null p() forms its own group under the null
                        // key.
                        List<DalreRaAdvisory> list = advisoriesWithAirspaceType.get(advisory.p());
                        if (list == null) {
                            list = new ArrayList<>();
                        }
                        list.add(advisory);

                        advisoriesWithAirspaceType.put(advisory.p(), list);
                    }

                    // A fresh adapter is built on each successful load instead of updating the
                    // previous one.
                    adapter = new AdvisoriesAdapter(advisoriesWithAirspaceType, new Intent(getContext(), ScheduleActivity.class));
                } else {
                    adapter = new AdvisoriesAdapter(new LinkedHashMap<MappingService.DalreRaAirspaceType, List<DalreRaAdvisory>>(), new Intent(getContext(), ScheduleActivity.class));
                }

                advisoriesRecyclerView.setAdapter(adapter);
                // This is the only place the overlay is hidden, so it stays visible until a load
                // returns.
                progressBarView.setVisibility(View.GONE);
            }
        });
    }
}
