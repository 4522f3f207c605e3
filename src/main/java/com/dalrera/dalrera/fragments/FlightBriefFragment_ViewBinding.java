/*
 * Wires FlightBriefFragment's view fields to views looked up by id under one root view, and later
 * clears them again. The constructor fills every field from the given source view. unbind() drops
 * the stored fragment and nulls those same fields. The intended order is one construction followed
 * by at most one unbind; a second unbind throws.
 */
package com.dalrera.dalrera.fragments;

import butterknife.internal.Utils;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.dalrera.dalrera.R;

public class FlightBriefFragment_ViewBinding implements Unbinder {
  /**
   * Holds the bound fragment until unbind; null afterwards, which is how a repeated unbind is
   * detected.
   */
  public FlightBriefFragment target;

  @UiThread
  public FlightBriefFragment_ViewBinding(FlightBriefFragment target, View source) {
    this.target = target;

    // Views kept as plain View, like this header, skip the type check that the typed lookups
    // perform.
    target.weatherHeaderView = Utils.findRequiredView(source, R.id.new_weather_header, "field 'weatherHeaderView'");
    // The typed lookup also checks the found view against the given class, so an id pointing at a
    // different widget type fails with the field name.
    target.weatherHeaderTextView = Utils.findRequiredViewAsType(source, R.id.weather_header_text, "field 'weatherHeaderTextView'", TextView.class);
    target.weatherRecyclerView = Utils.findRequiredViewAsType(source, R.id.weather_recycler_view, "field 'weatherRecyclerView'", RecyclerView.class);
    target.unsupportedJurisdictionLayout = Utils.findRequiredViewAsType(source, R.id.flight_brief_unsupported_jurisdiction_holder, "field 'unsupportedJurisdictionLayout'", ConstraintLayout.class);
    target.unsupportedJurisdictionsText = Utils.findRequiredViewAsType(source, R.id.flight_brief_unsupported_jurisdiction_text, "field 'unsupportedJurisdictionsText'", TextView.class);
    target.authorizationsEmptyView = Utils.findRequiredView(source, R.id.authorizations_empty_view, "field 'authorizationsEmptyView'");
    target.authorizationHeaderImageView = Utils.findRequiredViewAsType(source, R.id.authorization_header_icon, "field 'authorizationHeaderImageView'", ImageView.class);
    target.authorizationsRecyclerView = Utils.findRequiredViewAsType(source, R.id.authorizations_recycler_view, "field 'authorizationsRecyclerView'", RecyclerView.class);
    target.violatingHeaderLayout = Utils.findRequiredViewAsType(source, R.id.violating_rules_header, "field 'violatingHeaderLayout'", ConstraintLayout.class);
    target.violatingRecyclerView = Utils.findRequiredViewAsType(source, R.id.violating_rules_recycler_view, "field 'violatingRecyclerView'", RecyclerView.class);
    target.reviewingHeaderLayout = Utils.findRequiredViewAsType(source, R.id.reviewing_rules_header, "field 'reviewingHeaderLayout'", ConstraintLayout.class);
    target.reviewingRecyclerView = Utils.findRequiredViewAsType(source, R.id.reviewing_rules_recycler_view, "field 'reviewingRecyclerView'", RecyclerView.class);
    target.followingHeaderLayout = Utils.findRequiredViewAsType(source, R.id.following_rules_header, "field 'followingHeaderLayout'", ConstraintLayout.class);
    target.followingRecyclerView = Utils.findRequiredViewAsType(source, R.id.following_rules_recycler_view, "field 'followingRecyclerView'", RecyclerView.class);
    target.skyguideDisclaimerView = Utils.findRequiredViewAsType(source, R.id.skyguide_disclaimer_view, "field 'skyguideDisclaimerView'", TextView.class);
    target.progressBarView = Utils.findRequiredView(source, R.id.progress_bar_container, "field 'progressBarView'");
    target.submitButton = Utils.findRequiredViewAsType(source, R.id.submit_button, "field 'submitButton'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FlightBriefFragment target = this.target;
    // A second call throws rather than silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The stored reference is cleared first, so this binding no longer holds the fragment even
    // while the fields below are being reset.
    this.target = null;

    // Nulling each field releases the view hierarchy, so the views can be collected even if the
    // fragment object itself lives on.
    target.weatherHeaderView = null;
    target.weatherHeaderTextView = null;
    target.weatherRecyclerView = null;
    target.unsupportedJurisdictionLayout = null;
    target.unsupportedJurisdictionsText = null;
    target.authorizationsEmptyView = null;
    target.authorizationHeaderImageView = null;
    target.authorizationsRecyclerView = null;
    target.violatingHeaderLayout = null;
    target.violatingRecyclerView = null;
    target.reviewingHeaderLayout = null;
    target.reviewingRecyclerView = null;
    target.followingHeaderLayout = null;
    target.followingRecyclerView = null;
    target.skyguideDisclaimerView = null;
    target.progressBarView = null;
    target.submitButton = null;
  }
}
