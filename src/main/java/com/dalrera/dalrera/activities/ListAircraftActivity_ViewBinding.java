/*
 * Connects ListAircraftActivity to its layout. It fills the toolbar, recycler view, swipe layout
 * and empty-list button fields, and routes clicks on that button to createAircraft. The button
 * view is also kept here so unbind can clear its listener. Unbind then nulls every bound field,
 * and it may be called only once.
 */
package com.dalrera.dalrera.activities;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import android.view.View;
import android.widget.Button;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;

import com.dalrera.dalrera.R;

public class ListAircraftActivity_ViewBinding
  implements Unbinder
{
  public ListAircraftActivity target;
  public View noAircraftButton;
  
  @UiThread
  public ListAircraftActivity_ViewBinding(final ListAircraftActivity paramListAircraftActivity, View paramView)
  {
    target = paramListAircraftActivity;
    paramListAircraftActivity.toolbar = Utils.findRequiredViewAsType(paramView, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    paramListAircraftActivity.recyclerView = Utils.findRequiredViewAsType(paramView, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    paramListAircraftActivity.swipeRefreshLayout = Utils.findRequiredViewAsType(paramView, R.id.swipe_refresh, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    // One lookup serves both the field and the click handler, so the description names both in any
    // missing-view error.
    View localView = Utils.findRequiredView(paramView, R.id.no_aircraft_button, "field 'emptyListButton' and method 'createAircraft'");
    // castView checks that the found view is a Button before it is stored.
    paramListAircraftActivity.emptyListButton = Utils.castView(localView, R.id.no_aircraft_button, "field 'emptyListButton'", Button.class);
    noAircraftButton = localView;
    // Quick repeat taps are ignored, so one tap opens one create screen.
    localView.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View paramAnonymousView)
      {
        paramListAircraftActivity.createAircraft();
      }
    });
  }
  
  @Override
  @CallSuper
  public void unbind()
  {
    ListAircraftActivity localListAircraftActivity = target;
    if (localListAircraftActivity == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    target = null;
    localListAircraftActivity.toolbar = null;
    localListAircraftActivity.recyclerView = null;
    localListAircraftActivity.swipeRefreshLayout = null;
    localListAircraftActivity.emptyListButton = null;
    // Clearing the listener stops later clicks from reaching the unbound activity.
    noAircraftButton.setOnClickListener(null);
    noAircraftButton = null;
  }
}
