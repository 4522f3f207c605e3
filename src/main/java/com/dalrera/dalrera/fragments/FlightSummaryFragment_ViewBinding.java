/*
 * Binds the flight summary fragment's views in the ButterKnife style. The constructor finds each
 * view by its layout id inside the given root and stores it in the matching public field of the
 * target fragment, and unbind sets those fields back to null. The source view must already be
 * inflated from a layout that holds every listed id, and each lookup is given a label naming the
 * field it fills. A binding can be unbound only once, because unbind drops its reference to the
 * target before clearing anything.
 */
package com.dalrera.dalrera.fragments;

import binding.util.ViewUtils;

import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.dalrera.dalrera.R;

/**
 * Defines view bindings for the flight summary fragment using ButterKnife.
 */
public class FlightSummaryFragment_ViewBinding implements Unbinder {

    /**
     * unbind sets this to null, which is how a second unbind call is detected.
     */
    public FlightSummaryFragment target;

    @UiThread
    public FlightSummaryFragment_ViewBinding(FlightSummaryFragment target, View source) {
        this.target = target;

        target.durationTextView = ViewUtils.findRequiredViewAsType(source, R.id.duration_value, "field 'durationTextView'", TextView.class);
        target.durationSeekBar = ViewUtils.findRequiredViewAsType(source, R.id.duration_seekbar, "field 'durationSeekBar'", SeekBar.class);
        target.altitudeTextView = ViewUtils.findRequiredViewAsType(source, R.id.altitude_value, "field 'altitudeTextView'", TextView.class);
        target.altitudeSeekBar = ViewUtils.findRequiredViewAsType(source, R.id.altitude_seekbar, "field 'altitudeSeekBar'", SeekBar.class);
        target.pilotTextView = ViewUtils.findRequiredViewAsType(source, R.id.pilot_value, "field 'pilotTextView'", TextView.class);
        target.aircraftTextView = ViewUtils.findRequiredViewAsType(source, R.id.aircraft_value, "field 'aircraftTextView'", TextView.class);
        // flightTimeView, authorizationsHeader and progressBarView are kept as plain View with no
        // narrower type, so only generic View calls are made on them.
        target.flightTimeView = ViewUtils.findRequiredView(source, R.id.flight_time_container, "field 'flightTimeView'");
        target.flightTimeTextView = ViewUtils.findRequiredViewAsType(source, R.id.flight_time_text_view, "field 'flightTimeTextView'", TextView.class);
        target.scrollView = ViewUtils.findRequiredViewAsType(source, R.id.nested_scroll_view, "field 'scrollView'", NestedScrollView.class);
        target.authorizationsHeader = ViewUtils.findRequiredView(source, R.id.authorizations_header, "field 'authorizationsHeader'");
        target.authorizationsRecyclerView = ViewUtils.findRequiredViewAsType(source, R.id.authorizations_recycler_view, "field 'authorizationsRecyclerView'", RecyclerView.class);
        target.rulesetsRecyclerView = ViewUtils.findRequiredViewAsType(source, R.id.rules_recycler_view, "field 'rulesetsRecyclerView'", RecyclerView.class);
        target.progressBarView = ViewUtils.findRequiredView(source, R.id.progress_bar_container, "field 'progressBarView'");
    }

    /**
     * A subclass that overrides unbind must call this version, so that these fields still get
     * cleared.
     */
    @CallSuper
    @Override
    public void unbind() {
        FlightSummaryFragment target = this.target;
        // A second call throws IllegalStateException, because the first call already cleared
        // target and the binding no longer knows which fragment to clean.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target is cleared first, so the binding holds no reference to the fragment once this
        // call returns.
        this.target = null;

        // Nulling each field drops the fragment's references to the old layout's views while the
        // fragment instance lives on; any later use of them then fails with a
        // NullPointerException.
        target.durationTextView = null;
        target.durationSeekBar = null;
        target.altitudeTextView = null;
        target.altitudeSeekBar = null;
        target.pilotTextView = null;
        target.aircraftTextView = null;
        target.flightTimeView = null;
        target.flightTimeTextView = null;
        target.scrollView = null;
        target.authorizationsHeader = null;
        target.authorizationsRecyclerView = null;
        target.rulesetsRecyclerView = null;
        target.progressBarView = null;

    }
}
