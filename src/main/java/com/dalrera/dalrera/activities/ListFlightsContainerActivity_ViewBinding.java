/*
 * Fills the activity's toolbar, tabs and pager fields from the given view hierarchy by id, and
 * sets them back to null on unbind.
 */
package com.dalrera.dalrera.activities;

import binding.util.ViewUtils;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;

import com.dalrera.dalrera.R;
import com.google.android.material.tabs.TabLayout;

public class ListFlightsContainerActivity_ViewBinding implements Unbinder {
  public ListFlightsContainerActivity target;

  @UiThread
  public ListFlightsContainerActivity_ViewBinding(ListFlightsContainerActivity target,
      View source) {
    this.target = target;

    target.toolbar = ViewUtils.findRequiredView(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.tabLayout = ViewUtils.findRequiredView(source, R.id.tabs, "field 'tabLayout'", TabLayout.class);
    target.viewPager = ViewUtils.findRequiredView(source, R.id.view_pager, "field 'viewPager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ListFlightsContainerActivity target = this.target;
    // The target is nulled on the first unbind, so a second call throws instead of clearing the
    // fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.tabLayout = null;
    target.viewPager = null;
  }
}
