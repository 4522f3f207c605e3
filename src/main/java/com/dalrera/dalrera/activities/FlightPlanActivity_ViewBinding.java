/*
 * Assigns the flight plan screen's details list, toolbar and loading view from its view hierarchy
 * by id, and clears them on unbind.
 */
package com.dalrera.dalrera.activities;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalrera.dalrera.R;

/**
 * After unbind, target is null, and a second unbind call throws.
 */
public class FlightPlanActivity_ViewBinding implements Unbinder {
  public FlightPlanActivity target;

  @UiThread
  public FlightPlanActivity_ViewBinding(FlightPlanActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if R.id.details_rv is missing or is not a RecyclerView. The
    // quoted field name appears in the exception message.
    target.detailsRecyclerView = Utils.findRequiredViewAsType(source, R.id.details_rv, "field 'detailsRecyclerView'", RecyclerView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    // loadingView is typed as a plain View, so no cast check is made for it.
    target.loadingView = Utils.findRequiredView(source, R.id.loading_view, "field 'loadingView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    FlightPlanActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields, so the binding stops holding the activity even if a
    // later line throws.
    this.target = null;

    target.detailsRecyclerView = null;
    target.toolbar = null;
    target.loadingView = null;
  }
}
