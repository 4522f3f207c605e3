/*
 * Runs on the UI thread when the flight list request fails. It shows the exception message in a
 * snackbar whose retry action reloads through RetryClickListener, then stops the refresh spinner.
 */
package com.dalrera.dalrera.fragments;

import com.dalrera.dalrera.R;
import com.dalrera.dalrera.adapters.FlightAdapter;
import com.dalrera.airmapsdk.DalreRaException;
import com.google.android.material.snackbar.Snackbar;

public class ErrorSnackbarRunnable implements Runnable {

    public final FlightsCallback callback;
    public final DalreRaException exception;

    public ErrorSnackbarRunnable(FlightsCallback callback, DalreRaException exception) {
        this.callback = callback;
        this.exception = exception;
    }

    @Override
    public void run() {
        Snackbar.make(callback.fragment.recyclerView, exception.getMessage(), Snackbar.LENGTH_LONG).setAction(R.string.retry, new RetryClickListener(this)).show();
        callback.fragment.swipeRefreshLayout.setRefreshing(false);
        // Only the RecyclerView's adapter is replaced, here with one built from a null list; the
        // fragment's adapter field keeps its previous value.
        callback.fragment.recyclerView.setAdapter(new FlightAdapter(callback.fragment.getActivity(), null));
    }
}
