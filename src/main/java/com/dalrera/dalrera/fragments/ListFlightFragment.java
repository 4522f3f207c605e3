/*
 * Lists the signed-in user's flights, current or past as chosen by the "current" argument, with
 * pull-to-refresh. onCreateView binds the views with ButterKnife, sets up the refresh layout and
 * list, then starts a load. Results return to the FlightsCallback created in the constructor,
 * which, together with BriefingCallback and the runnables, writes directly into the public view
 * and adapter fields here. Those view fields become null once onDestroyView unbinds. Tapping the
 * empty-list button finishes the host activity with a result when that host is a
 * ListFlightsContainerActivity.
 */
package com.dalrera.dalrera.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.app.core.ErrorReporter;
import sdk.network.callback.ApiCallback;
import lib.sdk.core.network.services.ApiClient;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.dalrera.dalrera.R;
import com.dalrera.dalrera.activities.ListFlightsContainerActivity;
import com.dalrera.dalrera.adapters.FlightAdapter;
import com.dalrera.airmapsdk.models.flight.DalreRaFlight;

import java.util.List;

/**
 * Displays a list of past flights or current flights, depending on the value of the
 * {@link #current} parameter.
 */
public class ListFlightFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    @BindView(R.id.swipe_refresh) public SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.recycler_view) public RecyclerView recyclerView;
    @BindView(R.id.no_flight_button) public Button emptyListButton;

    /**
     * This is read from the arguments in onCreateView, so it stays false until then.
     */
    public boolean current;
    public FlightAdapter adapter;
    /**
     * A single callback per fragment instance is reused by every refresh, so overlapping requests
     * all report to the same object.
     */
    public ApiCallback<List<DalreRaFlight>> flightsCallback;
    public Unbinder unbinder;

    /**
     * The system recreates fragments through a public no-argument constructor, so newInstance
     * passes the mode in arguments, which survive that recreation.
     */
    public ListFlightFragment() {
        flightsCallback = new FlightsCallback(this);
    }

    public static ListFlightFragment newInstance(boolean current) {
        ListFlightFragment fragment = new ListFlightFragment();
        Bundle args = new Bundle();
        args.putBoolean("current", current);
        fragment.setArguments(args);
        return fragment;
    }

    @OnClick(R.id.no_flight_button)
    public void createFlight() {
        ErrorReporter.logEvent("create_flight", "tap", "Empty List button");
        // In any other host activity the tap is only logged.
        if (getActivity() instanceof ListFlightsContainerActivity) {
            ((ListFlightsContainerActivity) getActivity()).finishWithResult();
        }
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_list_flight, container, false);
        unbinder = ButterKnife.bind(this, rootView);

        // This must be read before setupRecyclerView, which uses it to pick the empty-list button
        // text.
        current = getArguments().getBoolean("current");

        // setupSwipeRefresh turns the spinner on before onRefresh starts the load; the runnables
        // turn it off when results or an error arrive.
        setupSwipeRefresh();
        setupRecyclerView();

        onRefresh();
        
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this, the bound view fields are null, including for callbacks that arrive later.
        unbinder.unbind();
    }

    @Override
    public void onRefresh() {
        if (current) loadCurrentFlights();
        else loadPastFlights();
    }

    public void loadCurrentFlights() {
        // With a null or empty user id, no request is made and no callback runs.
        if (!TextUtils.isEmpty(ApiClient.getUserId())) {
            // This is the same call as in loadPastFlights, except that the ninth argument is true
            // here, where that call sets the tenth instead.
            ApiClient.getFlights(null, ApiClient.getUserId(),null, null, null, null, null, null, true, null, null, null, null, true, flightsCallback);
        }
    }

    public void loadPastFlights() {
        if (!TextUtils.isEmpty(ApiClient.getUserId())) {
            ApiClient.getFlights(null, ApiClient.getUserId(),null, null, null, null, null, null, null, true, null, null, null, true, flightsCallback);
        }
    }

    public final void setupRecyclerView() {
        recyclerView.addItemDecoration(new DividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL));
        emptyListButton.setText(
                current ? R.string.no_current_flight_empty_list_button_text : R.string.no_past_flight_empty_list_button_text
        );
    }

    public final void setupSwipeRefresh() {
        swipeRefreshLayout.setColorSchemeResources(R.color.colorAccent, R.color.colorPrimary);
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setRefreshing(true);
    }
}
