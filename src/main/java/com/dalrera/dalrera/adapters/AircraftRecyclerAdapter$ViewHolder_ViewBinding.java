/*
 * Binds the nickname and drone-info TextViews of an AircraftRecyclerAdapter.ViewHolder by id from
 * the item view, and unbind releases both of them together with the target. A repeated unbind call
 * throws IllegalStateException, because the first call has already set target to null.
 */
package com.dalrera.dalrera.adapters;

import binding.util.ViewUtils;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.dalrera.dalrera.R;

public class AircraftRecyclerAdapter$ViewHolder_ViewBinding implements Unbinder {
  public AircraftRecyclerAdapter.ViewHolder target;

  @UiThread
  public AircraftRecyclerAdapter$ViewHolder_ViewBinding(AircraftRecyclerAdapter.ViewHolder target, View source) {
    this.target = target;

    target.nicknameTextView = ViewUtils.findViewAsType(source, R.id.nickname, "field 'nicknameTextView'", TextView.class);
    target.droneTextView = ViewUtils.findViewAsType(source, R.id.drone_info, "field 'droneTextView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AircraftRecyclerAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nicknameTextView = null;
    target.droneTextView = null;
  }
}
