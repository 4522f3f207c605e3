/*
 * Fills AdvisoriesFragment's recycler view and progress overlay from the inflated fragment view
 * and nulls both on unbind. The recycler goes through c_2.c with its class, the overlay through
 * c_2.b as a plain View.
 */
package com.dalrera.dalrera.fragments;

import a.c.c_2;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.dalrera.dalrera.R;

public class AdvisoriesFragment_ViewBinding implements Unbinder {
  public AdvisoriesFragment target;

  @UiThread
  public AdvisoriesFragment_ViewBinding(AdvisoriesFragment target, View source) {
    this.target = target;

    target.advisoriesRecyclerView = c_2.c(source, R.id.advisories_recycler_view, "field 'advisoriesRecyclerView'", RecyclerView.class);
    target.progressBarView = c_2.b(source, R.id.progress_bar_container, "field 'progressBarView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    AdvisoriesFragment target = this.target;
    // The first unbind drops the target, so a second call throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.advisoriesRecyclerView = null;
    target.progressBarView = null;
  }
}
