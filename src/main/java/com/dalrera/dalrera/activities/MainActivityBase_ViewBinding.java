/*
 * Assigns the six map-screen view fields of the given activity from its view hierarchy by id, and
 * sets them all back to null on unbind. The same ids are used by the @BindView annotations on
 * MainActivityBase.
 */
package com.dalrera.dalrera.activities;

import binding.util.ViewUtils;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.Unbinder;

import com.dalrera.dalrera.R;
import com.dalrera.dalrera.views.BottomDrawer;
import com.dalrera.airmapsdk.ui.views.DalreRaMapView;
import com.google.android.material.navigation.NavigationView;

public class MainActivityBase_ViewBinding implements Unbinder {
  public MainActivityBase target;

  @UiThread
  public MainActivityBase_ViewBinding(MainActivityBase target, View source) {
    this.target = target;

    target.navDrawer = ViewUtils.findRequiredView(source, R.id.drawer_layout, "field 'navDrawer'", DrawerLayout.class);
    target.navigationView = ViewUtils.findRequiredView(source, R.id.nav_view, "field 'navigationView'", NavigationView.class);
    target.avatarImageView = ViewUtils.findRequiredView(source, R.id.avatar_image_view, "field 'avatarImageView'", ImageView.class);
    // Once unbind runs, the lifecycle forwards in MainActivityBase, which dereference mapView,
    // would fail.
    target.mapView = ViewUtils.findRequiredView(source, R.id.map_view, "field 'mapView'", DalreRaMapView.class);
    target.dalreraMapLogo = ViewUtils.findRequiredView(source, R.id.map_dalrera_logo, "field 'dalreraMapLogo'", TextView.class);
    target.bottomDrawer = ViewUtils.findRequiredView(source, R.id.sliding_layout, "field 'bottomDrawer'", BottomDrawer.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivityBase target = this.target;
    // The target is nulled first, so a repeated unbind throws instead of silently clearing the
    // fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.navDrawer = null;
    target.navigationView = null;
    target.avatarImageView = null;
    target.mapView = null;
    target.dalreraMapLogo = null;
    target.bottomDrawer = null;
  }
}
