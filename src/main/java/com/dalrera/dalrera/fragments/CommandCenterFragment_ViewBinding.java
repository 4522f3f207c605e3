/*
 * Connects CommandCenterFragment's view fields to its layout and attaches click handlers to three
 * buttons. Each clickable button is fetched once with c_2.b, passed to c_2.a with its concrete
 * class for the typed field, kept in a member field of this class, and given a b_2 listener that
 * calls the matching fragment method. unbind nulls every bound field on the fragment, then
 * detaches the three listeners and drops the kept views, so it may run only once per binding.
 */
package com.dalrera.dalrera.fragments;

import a.c.b_2;
import a.c.c_2;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;

import com.dalrera.dalrera.R;
import com.dalrera.dalrera.views.CompleteRecyclerView;
import com.dalrera.dalrera.views.WeatherTextView;
import com.google.android.material.tabs.TabLayout;

public class CommandCenterFragment_ViewBinding implements Unbinder {
  public CommandCenterFragment target;

  /**
   * Kept here because unbind nulls the fragment's typed button fields first and still needs these
   * views to remove their listeners.
   */
  public View advisoriesButtonView;
  public View createFlightButtonView;
  public View advisoriesFilterButtonView;

  @UiThread
  public CommandCenterFragment_ViewBinding(final CommandCenterFragment target, View source) {
    this.target = target;

    target.discoverView = c_2.b(source, R.id.discover_tools_container, "field 'discoverView'");
    target.welcomeTextView = c_2.c(source, R.id.welcome_text_view, "field 'welcomeTextView'", TextView.class);
    target.locationCoordinatesTextView = c_2.c(source, R.id.location_text_view, "field 'locationCoordinatesTextView'", TextView.class);
    target.weatherTextView = c_2.c(source, R.id.weather_text_view, "field 'weatherTextView'", WeatherTextView.class);
    // Fetched as a plain View first so the same object serves both the typed field and the
    // listener.
    View advisoriesButton = c_2.b(source, R.id.advisories_button, "field 'advisoriesButton' and method 'openAdvisories'");
    target.advisoriesButton = c_2.a(advisoriesButton, R.id.advisories_button, "field 'advisoriesButton'", ImageButton.class);
    advisoriesButtonView = advisoriesButton;
    // The overridden a forwards every click to target.openAdvisories().
    advisoriesButton.setOnClickListener(new b_2() {
      @Override
      public void a(View clickedView) {
        target.openAdvisories();
      }
    });
    View createFlightButton = c_2.b(source, R.id.create_flight_button, "field 'createFlightButton' and method 'createFlight'");
    target.createFlightButton = c_2.a(createFlightButton, R.id.create_flight_button, "field 'createFlightButton'", ImageButton.class);
    createFlightButtonView = createFlightButton;
    // Clicks on this button are forwarded to target.createFlight().
    createFlightButton.setOnClickListener(new b_2() {
      @Override
      public void a(View clickedView) {
        target.createFlight();
      }
    });
    // Fields without a click handler take a single c_2.c call with their expected class.
    target.tabLayout = c_2.c(source, R.id.rules_tab_layout, "field 'tabLayout'", TabLayout.class);
    target.missionTagRecyclerView = c_2.c(source, R.id.mission_tag_recycler_view, "field 'missionTagRecyclerView'", CompleteRecyclerView.class);
    View advisoriesFilterButton = c_2.b(source, R.id.advisories_filter_button, "field 'advisoriesFilterButton' and method 'launchFilterAcivity'");
    target.advisoriesFilterButton = c_2.a(advisoriesFilterButton, R.id.advisories_filter_button, "field 'advisoriesFilterButton'", ImageButton.class);
    advisoriesFilterButtonView = advisoriesFilterButton;
    // Clicks are forwarded to target.launchFilterAcivity().
    advisoriesFilterButton.setOnClickListener(new b_2() {
      @Override
      public void a(View clickedView) {
        target.launchFilterAcivity();
      }
    });
    target.advisoriesScheduleTextView = c_2.c(source, R.id.advisories_schedule_text, "field 'advisoriesScheduleTextView'", TextView.class);
    target.commandCenterViewPager = c_2.c(source, R.id.command_center_view_pager, "field 'commandCenterViewPager'", ViewPager.class);
    // infoPanelView, like discoverView, goes through c_2.b with no class and stays a plain View.
    target.infoPanelView = c_2.b(source, R.id.info_panel_view, "field 'infoPanelView'");
    target.infoCloseButton = c_2.c(source, R.id.close_button, "field 'infoCloseButton'", ImageButton.class);
    target.rulesetNameTextView = c_2.c(source, R.id.ruleset_name_text_view, "field 'rulesetNameTextView'", TextView.class);
    target.rulesetDescriptionTextView = c_2.c(source, R.id.ruleset_description_text_view, "field 'rulesetDescriptionTextView'", TextView.class);
    target.rulesetsInfoRecyclerView = c_2.c(source, R.id.rulesets_info_recycler_view, "field 'rulesetsInfoRecyclerView'", RecyclerView.class);
    target.unsupportedJurisdictionLayout = c_2.c(source, R.id.unsupported_jurisdiction_holder, "field 'unsupportedJurisdictionLayout'", ConstraintLayout.class);
    target.unsupportedJurisdictionText = c_2.c(source, R.id.unsupported_jurisdiction_text, "field 'unsupportedJurisdictionText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CommandCenterFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so a repeated unbind throws IllegalStateException.
    this.target = null;

    // Every field assigned in the constructor is nulled here; a new binding needs a matching null
    // here as well.
    target.discoverView = null;
    target.welcomeTextView = null;
    target.locationCoordinatesTextView = null;
    target.weatherTextView = null;
    target.advisoriesButton = null;
    target.createFlightButton = null;
    target.tabLayout = null;
    target.missionTagRecyclerView = null;
    target.advisoriesFilterButton = null;
    target.advisoriesScheduleTextView = null;
    target.commandCenterViewPager = null;
    target.infoPanelView = null;
    target.infoCloseButton = null;
    target.rulesetNameTextView = null;
    target.rulesetDescriptionTextView = null;
    target.rulesetsInfoRecyclerView = null;
    target.unsupportedJurisdictionLayout = null;
    target.unsupportedJurisdictionText = null;

    // Listeners come off through the kept views, since the fragment's button fields were nulled
    // above.
    advisoriesButtonView.setOnClickListener(null);
    advisoriesButtonView = null;
    createFlightButtonView.setOnClickListener(null);
    createFlightButtonView = null;
    advisoriesFilterButtonView.setOnClickListener(null);
    advisoriesFilterButtonView = null;
  }
}
