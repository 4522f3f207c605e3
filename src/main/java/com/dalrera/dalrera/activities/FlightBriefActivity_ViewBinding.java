/*
 * Assigns FlightBriefActivity's toolbar and fragment container fields from the view tree under
 * source when constructed, and nulls both on unbind, which throws if the bindings were already
 * cleared.
 */
package com.dalrera.dalrera.activities;

import binding.util.ViewUtils;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;

import com.dalrera.dalrera.R;

public class FlightBriefActivity_ViewBinding implements Unbinder {
  public FlightBriefActivity target;

  @UiThread
  public FlightBriefActivity_ViewBinding(FlightBriefActivity target, View source) {
    this.target = target;

    // Each lookup goes by id and casts to the field's type; with no click handlers, unbind has
    // only fields to clear.
    target.toolbar = ViewUtils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.fragmentContainer = ViewUtils.findRequiredViewAsType(source, R.id.fragment_container, "field 'fragmentContainer'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FlightBriefActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.fragmentContainer = null;
  }
}
