/*
 * Looks up the fragment's views in an inflated layout and stores them in the fragment's fields,
 * wiring three buttons to fragment methods through debounced click listeners. The constructor does
 * all the binding and must run on the UI thread. unbind reverses it exactly once: it clears the
 * fragment's fields, then detaches the listeners through this class's own references.
 */
package com.dalrera.dalrera.fragments;

import butterknife.internal.DebouncingOnClickListener;
import binding.util.ViewUtils;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatButton;

import butterknife.Unbinder;

import com.dalrera.dalrera.R;

public class FlightControlsFragment_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind, so a null value means the bindings are already
   * cleared.
   */
  public FlightControlsFragment target;

  /**
   * Kept apart from the target's fields so unbind can still reach these views after it has nulled
   * those fields.
   */
  public View briefingButtonView;
  public View advisoriesButtonView;
  public View endFlightButtonView;

  @UiThread
  public FlightControlsFragment_ViewBinding(final FlightControlsFragment target, View source) {
    this.target = target;

    View view;
    // The quoted string names the field, and for buttons the method, that the lookup serves.
    target.timeLabelTextView = ViewUtils.findRequiredViewAsType(source, R.id.time_label_text_view, "field 'timeLabelTextView'", TextView.class);
    target.flightTimeTextView = ViewUtils.findRequiredViewAsType(source, R.id.flight_time_text_view, "field 'flightTimeTextView'", TextView.class);
    // Found first as a plain View, so that one reference gets the listener and is kept for unbind,
    // then cast for the typed field.
    view = ViewUtils.findRequiredView(source, R.id.briefing_button, "field 'briefingButton' and method 'openBriefing'");
    target.briefingButton = ViewUtils.castView(view, R.id.briefing_button, "field 'briefingButton'", ImageButton.class);
    briefingButtonView = view;
    // Each click reaches doClick, which forwards it to the fragment; closely repeated clicks are
    // filtered.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.openBriefing();
      }
    });
    view = ViewUtils.findRequiredView(source, R.id.advisories_button, "field 'advisoriesButton' and method 'openAdvisories'");
    target.advisoriesButton = ViewUtils.castView(view, R.id.advisories_button, "field 'advisoriesButton'", ImageButton.class);
    advisoriesButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.openAdvisories();
      }
    });
    // This button gets no listener and no kept reference, so unbind only nulls the target's field.
    target.tutorialButton = ViewUtils.findRequiredViewAsType(source, R.id.tutorial_button, "field 'tutorialButton'", ImageButton.class);
    view = ViewUtils.findRequiredView(source, R.id.end_flight_button, "field 'endFlightButton' and method 'endFlight'");
    target.endFlightButton = ViewUtils.castView(view, R.id.end_flight_button, "field 'endFlightButton'", AppCompatButton.class);
    endFlightButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.endFlight();
      }
    });
    target.trafficAlertView = ViewUtils.findRequiredView(source, R.id.traffic_alert_view, "field 'trafficAlertView'");
    target.trafficTextView = ViewUtils.findRequiredViewAsType(source, R.id.traffic_message_text_view, "field 'trafficTextView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // A local copy is kept because this.target is nulled before the fields are cleared.
    FlightControlsFragment target = this.target;
    // A second call throws, so unbind must run once per binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.timeLabelTextView = null;
    target.flightTimeTextView = null;
    target.briefingButton = null;
    target.advisoriesButton = null;
    target.tutorialButton = null;
    target.endFlightButton = null;
    target.trafficAlertView = null;
    target.trafficTextView = null;

    // Removing the listeners drops the anonymous classes, which hold the fragment.
    briefingButtonView.setOnClickListener(null);
    briefingButtonView = null;
    advisoriesButtonView.setOnClickListener(null);
    advisoriesButtonView = null;
    endFlightButtonView.setOnClickListener(null);
    endFlightButtonView = null;
  }
}
