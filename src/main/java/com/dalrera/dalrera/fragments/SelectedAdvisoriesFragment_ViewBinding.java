/*
 * Binds the fragment's recycler view and close button fields to views found by id in the inflated
 * layout, and clears them again on unbind. The constructor runs through ButterKnife.bind in
 * onCreateView, and unbind runs from onDestroyView.
 */
package com.dalrera.dalrera.fragments;

import android.view.View;
import android.widget.ImageButton;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalrera.dalrera.R;
import com.dalrera.dalrera.views.CompleteRecyclerView;

public class SelectedAdvisoriesFragment_ViewBinding implements Unbinder {
  private SelectedAdvisoriesFragment target;

  @UiThread
  public SelectedAdvisoriesFragment_ViewBinding(SelectedAdvisoriesFragment target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.complete_recycler_view, "field 'recyclerView'", CompleteRecyclerView.class);
    target.closeButton = Utils.findRequiredViewAsType(source, R.id.close_button, "field 'closeButton'", ImageButton.class);
  }

  @Override
  @CallSuper public void unbind() {
    SelectedAdvisoriesFragment target = this.target;
    // target is cleared before the fields, so a second unbind call throws instead of running
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.closeButton = null;
  }
}
