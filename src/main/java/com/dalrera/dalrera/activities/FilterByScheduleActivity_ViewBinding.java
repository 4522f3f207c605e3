/*
 * Connects FilterByScheduleActivity's view fields and click handlers to the view tree under
 * source. Each view is found by id and cast to its field's type. The apply button, the date holder
 * and both time texts get debouncing click listeners that call the matching activity method. The
 * four clicked views are kept in fields so that unbind can detach their listeners after nulling
 * every bound field of the activity; unbind may run only once, and a second call throws.
 */
package com.dalrera.dalrera.activities;

import butterknife.internal.DebouncingOnClickListener;
import binding.util.ViewUtils;

import android.view.View;
import android.widget.Button;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.dalrera.dalrera.R;

public class FilterByScheduleActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which checks for null here to catch a repeated call.
   */
  public FilterByScheduleActivity target;

  /**
   * This and the next three fields are kept only so that unbind can remove the listeners set in
   * the constructor.
   */
  public View viewApplyFilters;

  public View viewDateHolder;

  public View viewStartTime;

  public View viewEndTime;

  /**
   * Must run on the UI thread; every id below is looked up in the view tree under source.
   */
  @UiThread
  public FilterByScheduleActivity_ViewBinding(final FilterByScheduleActivity target, View source) {
    this.target = target;

    View view;
    // For a clickable view, one lookup serves both the cast into the field and the listener, so
    // the field and the handler share the same view.
    view = ViewUtils.findRequiredView(source, R.id.apply_filter_button, "field 'applyFiltersButton' and method 'applyFilters'");
    target.applyFiltersButton = ViewUtils.castView(view, R.id.apply_filter_button, "field 'applyFiltersButton'", Button.class);
    viewApplyFilters = view;
    // The debouncing listener ignores a tap that follows another too quickly, so a double tap does
    // not run applyFilters twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.applyFilters();
      }
    });
    view = ViewUtils.findRequiredView(source, R.id.filter_schedule_date_holder, "field 'dateHolder' and method 'showDateSpinner'");
    target.dateHolder = ViewUtils.castView(view, R.id.filter_schedule_date_holder, "field 'dateHolder'", ConstraintLayout.class);
    viewDateHolder = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.showDateSpinner();
      }
    });
    // Views without a handler are looked up and cast in a single call.
    target.selectedDateTextView = ViewUtils.findRequiredViewAsType(source, R.id.filter_selected_date, "field 'selectedDateTextView'", TextView.class);
    target.recyclerView = ViewUtils.findRequiredViewAsType(source, R.id.filter_time_recycler, "field 'recyclerView'", RecyclerView.class);
    target.inactiveSwitch = ViewUtils.findRequiredViewAsType(source, R.id.filter_inactive_toggle, "field 'inactiveSwitch'", Switch.class);
    target.customTimeLayout = ViewUtils.findRequiredViewAsType(source, R.id.filter_time_custom_holder, "field 'customTimeLayout'", ConstraintLayout.class);
    view = ViewUtils.findRequiredView(source, R.id.filter_time_custom_start_time, "field 'startTimeTextView' and method 'showStartTimeSpinner'");
    target.startTimeTextView = ViewUtils.castView(view, R.id.filter_time_custom_start_time, "field 'startTimeTextView'", TextView.class);
    viewStartTime = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.showStartTimeSpinner();
      }
    });
    view = ViewUtils.findRequiredView(source, R.id.filter_time_custom_end_time, "field 'endTimeTextView' and method 'showEndTimeSpinner'");
    target.endTimeTextView = ViewUtils.castView(view, R.id.filter_time_custom_end_time, "field 'endTimeTextView'", TextView.class);
    viewEndTime = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.showEndTimeSpinner();
      }
    });
    target.airspaceDisclaimerTextView = ViewUtils.findRequiredViewAsType(source, R.id.airspace_schedules_disclaimer, "field 'airspaceDisclaimerTextView'", TextView.class);
    target.filterDescriptorTextView = ViewUtils.findRequiredViewAsType(source, R.id.filter_inactive_toggle_descriptor, "field 'filterDescriptorTextView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copied to a local so that the target field can be nulled before the activity's fields are
    // cleared.
    FilterByScheduleActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.applyFiltersButton = null;
    target.dateHolder = null;
    target.selectedDateTextView = null;
    target.recyclerView = null;
    target.inactiveSwitch = null;
    target.customTimeLayout = null;
    target.startTimeTextView = null;
    target.endTimeTextView = null;
    target.airspaceDisclaimerTextView = null;
    target.filterDescriptorTextView = null;

    // The anonymous listeners hold the activity through the final target parameter, so removing
    // them lets the views drop that reference.
    viewApplyFilters.setOnClickListener(null);
    viewApplyFilters = null;
    viewDateHolder.setOnClickListener(null);
    viewDateHolder = null;
    viewStartTime.setOnClickListener(null);
    viewStartTime = null;
    viewEndTime.setOnClickListener(null);
    viewEndTime = null;
  }
}
