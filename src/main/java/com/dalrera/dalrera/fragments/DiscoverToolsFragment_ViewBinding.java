/*
 * Binds DiscoverToolsFragment's four action buttons and their container from the fragment view,
 * wires each button's click to its handler method, and undoes all of it on unbind.
 */
package com.dalrera.dalrera.fragments;

import a.c.b_2;
import a.c.c_2;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.dalrera.dalrera.R;

public class DiscoverToolsFragment_ViewBinding implements Unbinder {
  public DiscoverToolsFragment target;

  /**
   * Kept so unbind can detach the listeners after the fragment's button fields have been nulled.
   */
  public View myLocationButtonView;
  public View mapStyleButtonView;
  public View searchButtonView;
  public View connectButtonView;

  @UiThread
  public DiscoverToolsFragment_ViewBinding(final DiscoverToolsFragment target, View source) {
    this.target = target;

    // Each button follows one pattern: c_2.b fetches the view, c_2.a yields the ImageButton field,
    // the view is kept, and a b_2 listener forwards clicks to the fragment.
    View myLocationButton = c_2.b(source, R.id.my_location_button, "field 'currentLocationButton' and method 'goToCurrentLocation'");
    target.currentLocationButton = c_2.a(myLocationButton, R.id.my_location_button, "field 'currentLocationButton'", ImageButton.class);
    myLocationButtonView = myLocationButton;
    myLocationButton.setOnClickListener(new b_2() {
      @Override
      public void a(View clickedView) {
        target.goToCurrentLocation();
      }
    });
    View mapStyleButton = c_2.b(source, R.id.map_style_button, "field 'mapStylesButton' and method 'showStyles'");
    target.mapStylesButton = c_2.a(mapStyleButton, R.id.map_style_button, "field 'mapStylesButton'", ImageButton.class);
    mapStyleButtonView = mapStyleButton;
    mapStyleButton.setOnClickListener(new b_2() {
      @Override
      public void a(View clickedView) {
        target.showStyles();
      }
    });
    View searchButton = c_2.b(source, R.id.search_button, "field 'searchButton' and method 'openSearch'");
    target.searchButton = c_2.a(searchButton, R.id.search_button, "field 'searchButton'", ImageButton.class);
    searchButtonView = searchButton;
    searchButton.setOnClickListener(new b_2() {
      @Override
      public void a(View clickedView) {
        target.openSearch();
      }
    });
    // Clicks reach openDJIFly, which checks connection state when tapped rather than at binding
    // time.
    View connectButton = c_2.b(source, R.id.connect_button, "field 'connectButton' and method 'openDJIFly'");
    target.connectButton = c_2.a(connectButton, R.id.connect_button, "field 'connectButton'", ImageButton.class);
    connectButtonView = connectButton;
    connectButton.setOnClickListener(new b_2() {
      @Override
      public void a(View clickedView) {
        target.openDJIFly();
      }
    });
    // The container has no click handler, so a single c_2.c call with its class is enough.
    target.buttonContainer = c_2.c(source, R.id.map_action_buttons, "field 'buttonContainer'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DiscoverToolsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target first makes a repeated unbind throw.
    this.target = null;

    target.currentLocationButton = null;
    target.mapStylesButton = null;
    target.searchButton = null;
    target.connectButton = null;
    target.buttonContainer = null;

    // Listeners are removed through the kept views, because the fragment's button fields are
    // already null.
    myLocationButtonView.setOnClickListener(null);
    myLocationButtonView = null;
    mapStyleButtonView.setOnClickListener(null);
    mapStyleButtonView = null;
    searchButtonView.setOnClickListener(null);
    searchButtonView = null;
    connectButtonView.setOnClickListener(null);
    connectButtonView = null;
  }
}
