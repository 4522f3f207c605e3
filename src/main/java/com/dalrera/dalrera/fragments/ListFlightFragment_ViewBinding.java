/*
 * Binds ListFlightFragment's refresh layout, list and empty-list button to their layout views, and
 * routes button clicks to createFlight through a DebouncingOnClickListener. It keeps the button
 * view itself so that unbind can both detach the click listener and clear the fragment's fields;
 * each binding can be unbound once.
 */
package com.dalrera.dalrera.fragments;

import butterknife.internal.DebouncingOnClickListener;
import binding.util.ViewUtils;

import android.view.View;
import android.widget.Button;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;

import com.dalrera.dalrera.R;

/**
 * Defines the view bindings for the {@link ListFlightFragment} using ButterKnife.
 */
public class ListFlightFragment_ViewBinding implements Unbinder {

    public ListFlightFragment target;

    /**
     * The button is kept here separately because unbind nulls the fragment's field, yet still has
     * to remove the listener from the view.
     */
    public View buttonView;

    @UiThread
    public ListFlightFragment_ViewBinding(final ListFlightFragment target, View view) {
        this.target = target;

        target.swipeRefreshLayout = ViewUtils.findRequiredViewAsType(view, R.id.swipe_refresh, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
        target.recyclerView = ViewUtils.findRequiredViewAsType(view, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);

        // One lookup serves both the field and the click handler, which is why the label names
        // both.
        View butButton = ViewUtils.findRequiredView(view, R.id.no_flight_button, "field 'emptyListButton' and method 'createFlight'");
        target.emptyListButton = ViewUtils.castView(butButton, R.id.no_flight_button, "field 'emptyListButton'", Button.class);
        buttonView = butButton;
        // Debouncing keeps a quick double tap from calling createFlight twice.
        butButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.createFlight();
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        ListFlightFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.swipeRefreshLayout = null;
        target.recyclerView = null;
        target.emptyListButton = null;

        // Removing the listener drops the view's reference to the fragment, which the anonymous
        // listener captured.
        buttonView.setOnClickListener(null);
        buttonView = null;
    }
}
