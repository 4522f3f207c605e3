/*
 * Drives the map screen's briefing panel: a two-tab pager of rulesets and airspace advisories, a
 * ruleset detail panel, and labels for weather, place name and coordinates. The map view calls
 * back into it with airspace status, unsupported jurisdictions and resets, and it pushes ruleset
 * filter changes back to the map and into UserPreferences. The map has two modes: discover mode
 * runs a MapDataController, and map mode runs a GeometryController that also holds the drawn
 * flight geometry used by launchFlightPlan. Camera moves flow through a throttled subject into one
 * Rx chain that refreshes weather and reverse-geocodes a place name. onCreate starts that chain,
 * the view callbacks build the widgets, and onActivityCreated sets mainActivity and the saved
 * ruleset filter.
 */
package com.dalrera.dalrera.fragments;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.util.AppUtils;
import app.adapters.BriefingPagerAdapter;
import app.adapters.RulesetActionListener;
import app.util2.Geocoder;
import app.util2.RecyclerAttachable;
import app.util2.UserPreferences;
import shared.ui.recycler.decoration.divider.DividerDecoration;
import com.app.core.ErrorReporter;
import modules.core.sdk.map.GeometryController;
import modules.core.sdk.map.MapDataController;
import sdk.network.callback.ApiCallback;
import lib.sdk.core.network.services.ApiClient;
import modules.core.sdk.ui.adapters.AdvisoriesAdapter;
import modules.core.sdk.util.DisplayUtils;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.maps.Style;
import com.mapbox.mapboxsdk.style.layers.PropertyFactory;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.dalrera.dalrera.R;
import com.dalrera.dalrera.activities.FlightPlanActivity;
import com.dalrera.dalrera.activities.MainActivity;
import com.dalrera.dalrera.activities.ScheduleActivity;
import com.dalrera.dalrera.adapters.MissionTagAdapter;
import com.dalrera.dalrera.adapters.RulesRecyclerViewAdapter;
import com.dalrera.dalrera.adapters.RulesetRecyclerViewAdapter;
import com.dalrera.dalrera.views.CompleteRecyclerView;
import com.dalrera.dalrera.views.WeatherTextView;
import com.dalrera.airmapsdk.DalreRaException;
import com.dalrera.airmapsdk.models.Coordinate;
import com.dalrera.airmapsdk.models.TemporalFilter;
import com.dalrera.airmapsdk.models.rules.DalreRaJurisdiction;
import com.dalrera.airmapsdk.models.rules.DalreRaRuleset;
import com.dalrera.airmapsdk.models.shapes.DalreRaGeometry;
import com.dalrera.airmapsdk.models.shapes.DalreRaPoint;
import com.dalrera.airmapsdk.models.shapes.DalreRaPolygon;
import com.dalrera.airmapsdk.models.status.DalreRaAdvisory;
import com.dalrera.airmapsdk.models.status.DalreRaAirspaceStatus;
import com.dalrera.airmapsdk.models.status.timesheet.Timesheet;
import com.dalrera.airmapsdk.networking.services.MappingService;
import com.dalrera.airmapsdk.ui.views.DalreRaMapView;
import com.dalrera.airmapsdk.util.ThrottleablePublishSubject;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;
import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.style.layers.FillLayer;

import logging.core.AppLog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Fragment that takes ruleset list actions from its adapters and map view callbacks (k_2, l_2,
 * camera idle) for the same map.
 */
public class CommandCenterFragment extends BaseFragment implements
        RulesetActionListener,
        DalreRaMapView.k_2,
        DalreRaMapView.l_2,
        MapboxMap.OnCameraIdleListener {

    public static final String TAG = CommandCenterFragment.class.getSimpleName();

    @BindView(R.id.view_info_panel) public View infoPanelView;
    @BindView(R.id.button_info_close) public ImageButton infoCloseButton;
    @BindView(R.id.recyclerview_rulesets_info) public RecyclerView rulesetsInfoRecyclerView;
    @BindView(R.id.textview_ruleset_name) public TextView rulesetNameTextView;
    @BindView(R.id.textview_ruleset_description) public TextView rulesetDescriptionTextView;
    @BindView(R.id.textview_weather) public WeatherTextView weatherTextView;
    @BindView(R.id.textview_location_coords) public TextView locationCoordinatesTextView;
    @BindView(R.id.rulesets_tab_layout) public TabLayout tabLayout;
    @BindView(R.id.advisories_schedule_textview) public TextView advisoriesScheduleTextView;
    @BindView(R.id.advisories_button) public ImageButton advisoriesButton;
    @BindView(R.id.advisories_filter_button) public ImageButton advisoriesFilterButton;
    @BindView(R.id.rulesets_pager) public ViewPager commandCenterViewPager;
    @BindView(R.id.imageButton_create_flight) public ImageButton createFlightButton;
    @BindView(R.id.textview_welcome) public TextView welcomeTextView;
    @BindView(R.id.view_discover) public View discoverView;
    @BindView(R.id.jurisdictions_unsupported_cl) public ConstraintLayout unsupportedJurisdictionLayout;
    @BindView(R.id.jurisdictions_unsupported_text) public TextView unsupportedJurisdictionText;
    @BindView(R.id.rv_mission_tags) public CompleteRecyclerView missionTagRecyclerView;

    public Unbinder unbinder;
    public MainActivity mainActivity;
    public RecyclerAttachable callbacks;
    public RulesRecyclerViewAdapter rulesAdapter;
    /**
     * Current ruleset filter; it is rebuilt from preferences in onActivityCreated and mutated in
     * place by the ruleset callbacks, which persist it each time.
     */
    public DalreRaMapView.h_2 rulesetFilter;
    /**
     * Non-null only in map mode (after showMapMode); startDiscoverMode sets it to null, and the
     * ruleset callbacks use that null to decide where to send filter changes.
     */
    public GeometryController geometryController;
    public String locationName;
    public Geocoder locationNameResolver;
    public ThrottleablePublishSubject<CameraPosition> cameraPositionSubject;
    public Subscription cameraSubscription;
    /**
     * Read from preferences when the fragment object is built, then replaced only through
     * setTemporalFilter.
     */
    public TemporalFilter temporalFilter = UserPreferences.getTemporalFilter();
    public AdvisoriesAdapter advisoriesAdapter;
    public RulesetRecyclerViewAdapter rulesetAdapter;
    public BriefingPagerAdapter pageAdapter;
    /**
     * Optional outside listener; the pager forwards only scroll-state changes to it.
     */
    public ViewPager.OnPageChangeListener pageChangeListener;
    /**
     * Replaced by reference in d() and cleared in g(); a non-empty list turns a Green status
     * yellow in e() and is passed to the flight plan screen.
     */
    public ArrayList<DalreRaJurisdiction> unsupportedJurisdictions = new ArrayList<>();
    public MissionTagAdapter missionTagAdapter;
    /**
     * Reset to zero at the start of every non-null status in e(), so it counts only the advisories
     * hidden from the latest status.
     */
    public int hiddenAdvisoryCount = 0;

    /**
     * Switches to discover mode: the map view gets a fresh MapDataController using the current
     * ruleset filter and the geometry controller is dropped, so later ruleset changes go straight
     * to the map view through h0.
     */
    public void startDiscoverMode() {
        MapDataController mapDataController = new MapDataController(mainActivity.getMapView(), rulesetFilter);
        mainActivity.getMapView().setMapDataController(mapDataController);
        geometryController = null;
        // The controller is started 500 ms later on the calling thread's looper, not at once.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                mapDataController.start();
            }
        }, 500L);

        discoverView.setVisibility(View.VISIBLE);

        // The mission tag strip is shown only in landscape; in portrait its visibility is left
        // unchanged here.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            missionTagRecyclerView.setVisibility(View.VISIBLE);
        }
    }

    public RecyclerView getCurrentRecyclerView() {
        // Page 0 is the rulesets list and any other page is the advisories list, matching the tab
        // order built in setupViews.
        return commandCenterViewPager.getCurrentItem() == 0 ? pageAdapter.getRulesetsRecycler() : pageAdapter.getAdvisoriesRecycler();
    }

    /**
     * The row at position must currently have a laid-out view: findViewByPosition returns null for
     * a row that is scrolled out or not yet bound.
     */
    public final void highlightItemAt(int position) {
        final View itemView = pageAdapter.getRulesetsRecycler().getLayoutManager().findViewByPosition(position);
        itemView.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.colorAccentTranslucent));
        // The accent highlight is reverted after 600 ms. The reset takes its context from the row
        // view, so it does not depend on the fragment still being attached at that point.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                itemView.setBackgroundColor(ContextCompat.getColor(itemView.getContext(), R.color.transparent_white));
            }
        }, 600);
    }

    /**
     * Returns null when the camera has no target or its zoom is below 9, so at zoom 8.5 the
     * weather label is cleared while at zoom 9 it is loaded.
     */
    public Coordinate getCurrentCoordinate() {
        LatLng coords = mainActivity.currentMap().getCameraPosition().target;
        if (coords == null || mainActivity.currentMap().getCameraPosition().zoom < 9) {
            return null;
        } else {
            return new Coordinate(coords.b(), coords.c());
        }
    }

    /**
     * Returns true only when it actually hid the panel; it then hands scrolling back to whichever
     * pager list is showing.
     */
    public boolean dismissInfoPanel() {
        if (infoPanelView.getVisibility() == View.VISIBLE) {
            infoPanelView.setVisibility(View.GONE);
            setActiveRecycler(getCurrentRecyclerView());
            return true;
        }
        return false;
    }

    /**
     * Only valid in map mode; geometryController is null in discover mode.
     */
    public void setAltitude(float altitude) {
        geometryController.setAltitude(altitude);
    }

    /**
     * Clears the advisory state first, then parses the GeoJSON and casts the result to a polygon,
     * so the input must describe a polygon and the fragment must be in map mode.
     */
    public void setFlightGeometry(Coordinate coordinate, float buffer, JSONObject geoJson) {
        g();
        DalreRaPolygon geometry = (DalreRaPolygon) DalreRaGeometry.c(geoJson);
        geometryController.setGeometry(geometry, coordinate, buffer);
    }

    /**
     * Starts the flight plan screen with request code 5 from the activity. Without a drawn
     * geometry it shows a dialog, but only while the fragment is active; with a geometry but no
     * rulesets it returns without any feedback.
     */
    public void launchFlightPlan() {
        if (geometryController == null || geometryController.getGeometry() == null) {
            if (isActive()) {
                new AlertDialog.Builder(getActivity())
                        .setTitle(R.string.flight_geometry_required_title)
                        .setMessage(R.string.flight_geometry_required_message)
                        .setPositiveButton(android.R.string.ok, null)
                        .show();
            }

            return;
        }

        final List<DalreRaRuleset> rulesets = geometryController.getRulesets();
        if (rulesets == null || rulesets.isEmpty()) {
            return;
        }

        final Intent intent = new Intent(getActivity(), FlightPlanActivity.class);
        intent.putExtra("flight_geometry_extra", geometryController.getGeometry());
        intent.putExtra("flight_buffer", geometryController.getBuffer());
        intent.putExtra("rulesets_extra", new ArrayList<>(rulesets));
        intent.putExtra("coordinate_extra", geometryController.getCoordinate());
        final float altitude = geometryController.getAltitude();
        // An altitude of exactly 0 is left out of the intent rather than sent as zero.
        if (altitude != 0) {
            intent.putExtra("altitude_extra", altitude);
        }
        // The jurisdiction list is attached only when it has entries, so the receiving screen sees
        // no extra at all otherwise.
        if (!unsupportedJurisdictions.isEmpty()) {
            intent.putParcelableArrayListExtra("unsupported_jurisdictions_extra", unsupportedJurisdictions);
        }

        getActivity().startActivityForResult(intent, 5);
    }

    /**
     * Returns the input unchanged unless it equals the single literal compared below; name must
     * not be null because equals is called on it.
     */
    public String translateRulesetName(String name) {
        String newName = name;

        //Replace NOTAMS

        if (name.equals("通知")) {
            newName = getString(R.string.notams);
        }

        return newName;
    }

    /**
     * Moves the ruleset's c() value out of filter set b and into set c, which saveRulesetFilter
     * stores as the preferred and unpreferred sets.
     */
    @Override
    public void onRulesetRemoved(DalreRaRuleset ruleset) {
        g();
        rulesetFilter.b.remove(ruleset.c());
        rulesetFilter.c.add(ruleset.c());
        // In map mode the geometry controller applies the filter; in discover mode it goes
        // straight to the map view.
        if (geometryController != null) {
            geometryController.applyRulesetFilter(rulesetFilter);
        } else {
            mainActivity.getMapView().h0(rulesetFilter);
        }
        // Persisted after every change so onActivityCreated rebuilds the same filter next time.
        saveRulesetFilter(rulesetFilter);
    }

    /**
     * Mirror of onRulesetRemoved: the c() value goes into set b and out of set c, then the filter
     * is applied and saved the same way.
     */
    @Override
    public void onRulesetAdded(DalreRaRuleset ruleset) {
        g();
        rulesetFilter.b.add(ruleset.c());
        rulesetFilter.c.remove(ruleset.c());
        if (geometryController != null) {
            geometryController.applyRulesetFilter(rulesetFilter);
        } else {
            mainActivity.getMapView().h0(rulesetFilter);
        }
        saveRulesetFilter(rulesetFilter);
    }

    public final void saveRulesetFilter(DalreRaMapView.h_2 rulesetFilter) {
        UserPreferences.setPreferredRulesets(rulesetFilter.b);
        UserPreferences.setUnpreferredRulesets(rulesetFilter.c);
    }

    /**
     * Recolors the flight plan fill layer. The one-element array lets the style callback hand the
     * layer out, and the color is set only if that callback has already run by the time the null
     * check below is reached.
     */
    public void updateFlightPlanColor(int statusColor) {
        final FillLayer[] polygonLayer = new FillLayer[1];
        mainActivity.currentMap().getStyle(new Style.OnStyleLoaded() {
            @Override
            public void onStyleLoaded(@NonNull Style style) {
                polygonLayer[0] = (FillLayer) style.getLayer("flight-plan-polygon-layer");
            }
        });

        if (polygonLayer[0] != null) {
            polygonLayer[0].k(PropertyFactory.fillColor(statusColor));
        }
    }

    /**
     * Replaces the whole filter with the given preferred set and an empty second set, and applies
     * it to the map view; unlike the ruleset callbacks it does not write to UserPreferences.
     */
    public void applyPreferredRulesets(Set<String> preferredRulesets) {
        rulesetFilter = new DalreRaMapView.h_2(preferredRulesets, new HashSet<>(), true);
        mainActivity.getMapView().h0(rulesetFilter);
    }

    /**
     * Switches to the rules tab and scrolls so the ruleset's rows are in view, using the row range
     * the adapter reports for it.
     */
    @Override
    public void onRulesetDetails(DalreRaRuleset ruleset) {
        isFilterEnabled();
        tabLayout.getTabAt(0).select();

        if (ruleset != null) {
            int[] rulesetRange = rulesetAdapter.getRulesetRange(ruleset);
            int firstItem = ((LinearLayoutManager) pageAdapter.getRulesetsRecycler().getLayoutManager()).findFirstVisibleItemPosition();
            int lastItem = ((LinearLayoutManager) pageAdapter.getRulesetsRecycler().getLayoutManager()).findLastVisibleItemPosition();

            // For a range of rows 4 to 7: with rows 0–5 showing it scrolls to 8; with rows 7–12
            // showing it scrolls to 3; with rows 2–10 showing it scrolls to 7.
            if (lastItem <= rulesetRange[1]) {
                //Part of the item is hidden, so we scroll it down
                pageAdapter.getRulesetsRecycler().smoothScrollToPosition(rulesetRange[1] + 1);
            } else if (firstItem >= rulesetRange[1]) {
                //The item is above the visible range, so we scroll up to it
                pageAdapter.getRulesetsRecycler().smoothScrollToPosition(Math.max(rulesetRange[0] - 1, 0));
            } else {
                //The item is already visible
                pageAdapter.getRulesetsRecycler().smoothScrollToPosition(rulesetRange[1]);
            }
        } else {
            //No ruleset given, so we go to the last item

            pageAdapter.getRulesetsRecycler().smoothScrollToPosition(rulesetAdapter.getItemCount());
        }
    }

    public final boolean isFilterEnabled() {
        return callbacks != null && callbacks.isActive();
    }

    /**
     * Switches to the rules tab, then after a delay finds the ruleset's row, scrolls there if
     * needed and flashes it.
     */
    @Override
    public void onRulesetSelected(final DalreRaRuleset ruleset) {
        tabLayout.getTabAt(0).select();
        boolean isFilterSynced = isFilterEnabled();

        // The wait is 50 ms when an active RecyclerAttachable host is attached and 450 ms
        // otherwise.
        long delay = isFilterSynced ? 50 : 450;

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The flat row index counts one header row per group plus each child row before
                // the match. With groups of 2 and 3 children and the match at child 1 of group 1,
                // the count goes 1, 2, 3, then 4, 5 and stops at 5. If nothing matches it ends one
                // past the last row.
                int groupPosition = 0;
                boolean found = false;

                for (int i = 0; !found && i < rulesetAdapter.getGroupCount(); i++) {

                    groupPosition++;

                    for (int j = 0; j < rulesetAdapter.getChildCount(i); j++) {

                        if (rulesetAdapter.getRulesetAt(i, j).equals(ruleset)) {
                            found = true;
                            break;
                        }

                        groupPosition++;
                    }
                }

                RecyclerView recyclerView = pageAdapter.getRulesetsRecycler();
                int firstItem = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                int lastItem = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();

                // Off-screen rows have no view yet, so the highlight waits for the first
                // onScrolled call after the jump; that listener removes itself after running once.
                if (groupPosition < firstItem || groupPosition > lastItem) {
                    final int target = groupPosition;
                    recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                        @Override
                        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                            super.onScrolled(recyclerView, dx, dy);
                            highlightItem(CommandCenterFragment.this, target);
                            recyclerView.removeOnScrollListener(this);
                        }
                    });

                    recyclerView.scrollToPosition(groupPosition);
                } else {
                    highlightItem(CommandCenterFragment.this, groupPosition);
                }
            }
        }, delay);
    }

    public static void highlightItem(CommandCenterFragment fragment, int position) {
        fragment.highlightItemAt(position);
    }

    /**
     * Both lists must be non-null or nothing changes; the ruleset list and the mission tags are
     * both refreshed from the same selected list.
     */
    @Override
    public void onRulesetsUpdated(List<DalreRaRuleset> availableRulesets, List<DalreRaRuleset> selectedRulesets) {
        if (availableRulesets != null && selectedRulesets != null) {
            rulesetAdapter.setRulesets(availableRulesets);
            rulesetAdapter.setSelectedRulesets(new HashSet<>(selectedRulesets));
            missionTagAdapter.updateRulesets(selectedRulesets);
        }
    }

    @Override
    public void onRulesetReplaced(DalreRaRuleset ruleset1, DalreRaRuleset ruleset2) {
        // Runs the same reset as onRulesetRemoved before changing the filter.
        g();
        // Replacing swaps the ids in the preferred set and takes the new id out of the unpreferred
        // set.
        rulesetFilter.b.remove(ruleset1.c());
        rulesetFilter.b.add(ruleset2.c());
        rulesetFilter.c.remove(ruleset2.c());
        if (geometryController != null) {
            geometryController.applyRulesetFilter(rulesetFilter);
        } else {
            mainActivity.getMapView().h0(rulesetFilter);
        }
        saveRulesetFilter(rulesetFilter);
    }

    /**
     * If the ruleset's g() list is empty, the full ruleset is fetched first and the panel is
     * filled in the success callback only while the fragment is still active; otherwise the panel
     * is filled right away. Either way the info list becomes the active recycler.
     */
    @Override
    public void onRulesetInfo(DalreRaRuleset ruleset) {
        if (ruleset.g().isEmpty()) {
            ApiClient.getRuleset(ruleset.c(), new ApiCallback<DalreRaRuleset>() {
                @Override
                public void onSuccess(DalreRaRuleset ruleset) {
                    if (!isActive()) return;

                    rulesAdapter.setRuleset(ruleset);
                    rulesetNameTextView.setText(translateRulesetName(ruleset.f()));

                    rulesetDescriptionTextView.setText(ruleset.i());
                    setActiveRecycler(rulesetsInfoRecyclerView);
                    isFilterEnabled();
                    infoPanelView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onFailure(DalreRaException e) {
                    // On failure the panel stays as it was and the error is only logged.
                    AppLog.error(e, "Unable to get rules for ruleset");
                }
            });
        } else {
            AppLog.info(ruleset.f());
            rulesAdapter.setRuleset(ruleset);

            rulesetNameTextView.setText(translateRulesetName(ruleset.f()));
            rulesetDescriptionTextView.setText(ruleset.i());
            setActiveRecycler(rulesetsInfoRecyclerView);
            isFilterEnabled();
            infoPanelView.setVisibility(View.VISIBLE);
        }
    }

    @OnClick(R.id.filter_advisories_iv)
    public void launchFilterAcivity() {
        mainActivity.openTimeFilter();
    }

    @Override
    public void g() {
        advisoriesButton.setColorFilter(ContextCompat.getColor(getContext(), R.color.greyLight), PorterDuff.Mode.MULTIPLY);
        unsupportedJurisdictionLayout.setVisibility(View.GONE);
        unsupportedJurisdictions.clear();
        pageAdapter.clearAdvisories();

        // Reset count badge on Advisories tab
        TabLayout.Tab advisoriesTab = tabLayout.getTabAt(1);
        // The badge exists only because tab 1 is built from the tab_with_badge layout in
        // setupViews.
        View advisoryCustomView = advisoriesTab.getCustomView();
        if (advisoryCustomView != null) {
            TextView advisoriesCountTextView = advisoryCustomView.findViewById(R.id.badge_text_view);
            advisoriesCountTextView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Does nothing when no RecyclerAttachable host is attached; a null recycler is passed through
     * as is, which onDestroyView relies on.
     */
    public final void setActiveRecycler(RecyclerView recycler) {
        if (callbacks != null) {
            callbacks.attachTo(recycler);
        }
    }

    @Override
    public void e(DalreRaAirspaceStatus status) {
        if (!isActive()) return;

        if (status != null) {
            // Stays grey when d() is null or the level matches none of the listed cases.
            int statusColor = ContextCompat.getColor(getContext(), R.color.greyLight);
            if (status.d() != null) {
                switch (status.d()) {
                    case Green:
                        statusColor = ContextCompat.getColor(getContext(), R.color.status_green);
                        unsupportedJurisdictionLayout.setBackground(getResources().getDrawable(R.drawable.unsupported_jurisdictions_yellow_bg));

                        // A Green status with any unsupported jurisdictions is shown as yellow.
                        if (!unsupportedJurisdictions.isEmpty()) {
                            statusColor = ContextCompat.getColor(getContext(), R.color.status_yellow);
                            unsupportedJurisdictionLayout.setBackground(getResources().getDrawable(R.drawable.unsupported_jurisdictions_yellow_bg));
                        }
                        break;
                    case Orange:
                        statusColor = ContextCompat.getColor(getContext(), R.color.status_orange);
                        unsupportedJurisdictionLayout.setBackground(getResources().getDrawable(R.drawable.unsupported_jurisdictions_yellow_bg));
                        break;
                    case Yellow:
                        statusColor = ContextCompat.getColor(getContext(), R.color.status_yellow);
                        unsupportedJurisdictionLayout.setBackground(getResources().getDrawable(R.drawable.unsupported_jurisdictions_yellow_bg));
                        break;
                    case Red:
                        statusColor = ContextCompat.getColor(getContext(), R.color.status_red);
                        unsupportedJurisdictionLayout.setBackground(getResources().getDrawable(R.drawable.unsupported_jurisdictions_yellow_bg));
                        break;
                    default:
                        statusColor = ContextCompat.getColor(getContext(), R.color.greyLight);
                        unsupportedJurisdictionLayout.setBackground(getResources().getDrawable(R.drawable.unsupported_jurisdictions_yellow_bg));
                        break;
                }
            }

            advisoriesButton.setColorFilter(statusColor, PorterDuff.Mode.MULTIPLY);

            updateFlightPlanColor(statusColor);

            final List<DalreRaAdvisory> advisories = status.c();

            hiddenAdvisoryCount = 0;

            // An advisory is dropped as soon as any one of its timesheets has d() false. Removal
            // goes through the iterator, so the list status.c() returned is itself modified before
            // it is sorted and grouped.
            if (!UserPreferences.isShowInactiveAirspaceAdvisories()) {
                for (Iterator<DalreRaAdvisory> iterator = advisories.iterator(); iterator.hasNext();) {
                    DalreRaAdvisory advisory = iterator.next();
                    if (advisory.n() != null) {
                        for (Timesheet timesheet : advisory.n()) {
                            if (!timesheet.d()) {
                                // don't map advisories that don't apply to us right now
                                hiddenAdvisoryCount++;
                                iterator.remove();
                                break;
                            }
                        }
                    }
                }
            }

            // The snackbar stays up until the user taps Dismiss; it is not shown when nothing was
            // hidden.
            if(hiddenAdvisoryCount > 0) {
                Snackbar snackbar = Snackbar.make(mainActivity.findViewById(android.R.id.content),
                        "Number of hidden airspaces: " + hiddenAdvisoryCount,
                        Snackbar.LENGTH_INDEFINITE);

                snackbar.setAction("Dismiss", view -> {
                    snackbar.dismiss();
                });

                snackbar.show();
            }

            // Sorts in descending order of d().b(), so the largest value comes first and equal
            // values compare as 0.
            Collections.sort(advisories, new Comparator<DalreRaAdvisory>() {
                @Override
                public int compare(DalreRaAdvisory o1, DalreRaAdvisory o2) {
                    if (o1.d().b() > o2.d().b()) {
                        return -1;
                    }
                    if (o2.d().b() > o1.d().b()) {
                        return 1;
                    }
                    return 0;
                }
            });

            // The LinkedHashMap keeps each p() key in the order it first appears in the sorted
            // list, so groups are ordered by their highest-ranked advisory and each group keeps
            // the sorted order.
            LinkedHashMap<MappingService.DalreRaAirspaceType, List<DalreRaAdvisory>> advisoriesMap = new LinkedHashMap<>();
            ArrayList<DalreRaAdvisory> advisoriesCopy = new ArrayList<>(advisories);
            for (DalreRaAdvisory advisory : advisories) {
                List<DalreRaAdvisory> advisoriesList = advisoriesMap.get(advisory.p());
                if (advisoriesList == null) {
                    advisoriesList = new ArrayList<>();
                }
                advisoriesList.add(advisory);

                advisoriesMap.put(advisory.p(), advisoriesList);
            }

            advisoriesAdapter.setAdvisories(advisoriesMap);
            pageAdapter.refreshAdvisories();

            // Update count badge on Advisories tab
            TabLayout.Tab advisoriesTab = tabLayout.getTabAt(1);
            View advisoryCustomView = advisoriesTab.getCustomView();
            if (advisoryCustomView != null) {
                Integer advisoryCount = advisories.size();
                // Badge text shrinks with the count: 42 stays at 12sp, 250 gets 10sp, and 1500
                // gets 8sp.
                Integer advisoriesTextSize = 12;
                if (advisoryCount > 999) {
                    advisoriesTextSize = 8;
                } else if (advisoryCount > 99) {
                    advisoriesTextSize = 10;
                }

                TextView advisoriesCountTextView = advisoryCustomView.findViewById(R.id.badge_text_view);
                advisoriesCountTextView.setText(advisoryCount.toString());
                advisoriesCountTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, advisoriesTextSize);
                // The badge background takes the same status color as the advisories button.
                advisoriesCountTextView.getBackground().setColorFilter(statusColor, PorterDuff.Mode.SRC_ATOP);
                advisoriesCountTextView.setVisibility(View.VISIBLE);
            }
        } else {

            // Without a status the badge shows 0 in grey; its visibility is not changed here, so a
            // badge hidden by g() stays hidden.
            advisoriesButton.setColorFilter(ContextCompat.getColor(getActivity(), R.color.greyLight), PorterDuff.Mode.MULTIPLY);
            advisoriesAdapter.setAdvisories(null);

            // Reset count badge on Advisories tab
            TabLayout.Tab advisoriesTab = tabLayout.getTabAt(1);
            View advisoryCustomView = advisoriesTab.getCustomView();
            if (advisoryCustomView != null) {
                Integer advisoryCount = 0;
                Integer advisoriesTextSize = 12;

                TextView advisoriesCountTextView = advisoryCustomView.findViewById(R.id.badge_text_view);
                advisoriesCountTextView.setText(advisoryCount.toString());
                advisoriesCountTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, advisoriesTextSize);
                advisoriesCountTextView.getBackground().setColorFilter(ContextCompat.getColor(getActivity(), R.color.greyLight), PorterDuff.Mode.SRC_ATOP);
            }
        }
    }

    @Override
    public void c(DalreRaMapView.MapFailure error) {
        AppLog.warn("onAdvisoryStatusError");
    }

    @OnClick({R.id.advisories_button, R.id.advisories_schedule_textview})
    public void openAdvisories() {
        isFilterEnabled();

        tabLayout.getTabAt(1).select();

        ErrorReporter.logEvent("drawer", "tap", "Advisory Button");
    }

    @OnClick(R.id.imageButton_create_flight)
    public void createFlight() {
        if (mainActivity.currentMap() == null) {
            return;
        }
        LatLng coordinate = mainActivity.currentMap().getCameraPosition().target;

        mainActivity.createFlightFromGeometry(new DalreRaPoint(new Coordinate(coordinate)), 0, 0);

        ErrorReporter.logEvent("drawer", "tap", "Create Flight Button");
    }

    @Override
    public void d(ArrayList<DalreRaJurisdiction> unsupportedJurisdictions) {

        // Show the banner listing the unsupported jurisdictions

        if(unsupportedJurisdictions != null) {
            // The list is kept by reference, so later changes the caller makes to it show up in
            // launchFlightPlan and in e().
            this.unsupportedJurisdictions = unsupportedJurisdictions;
            unsupportedJurisdictionLayout.setVisibility(View.VISIBLE);

            String warningText = getString(R.string.unsupported_jurisdiction_text);

            warningText += " (";

            boolean isFirst = true;

            for (DalreRaJurisdiction item : unsupportedJurisdictions) {
                if (isFirst) {
                    warningText += item.d();
                    isFirst = false;
                } else {
                    warningText += ", " + item.d();
                }
            }
            warningText += ")";
            unsupportedJurisdictionText.setText(warningText);
        }

    }

    @Override
    public void j(DalreRaMapView.MapFailure error) {
    }

    @Override
    public void onCameraIdle() {
        if (!isActive()) {
            return;
        }
        CameraPosition cameraPosition = mainActivity.currentMap().getCameraPosition();
        Coordinate coordinate = new Coordinate(cameraPosition.target.b(), cameraPosition.target.c());
        cameraPositionSubject.sendThrottled(cameraPosition);
        locationCoordinatesTextView.setText(AppUtils.formatCoordinate(coordinate));
    }

    /**
     * Builds the single camera pipeline: weather runs on the main thread, reverse geocoding on the
     * io scheduler, and the label update back on the main thread. It is made once in onCreate and
     * unsubscribed in onDestroy, so it outlives the view between onDestroyView and onCreateView.
     */
    public final void setupCameraSubscription() {
        cameraSubscription = cameraPositionSubject.observe()
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Action1<CameraPosition>() {
                    @Override
                    public void call(CameraPosition cameraPosition) {
                        refreshWeather(CommandCenterFragment.this);
                    }
                })
                .observeOn(Schedulers.io())
                .map(new Func1<CameraPosition, Pair<String, Coordinate>>() {
                    @Override
                    public Pair<String, Coordinate> call(CameraPosition cameraPosition) {
                        String name = locationNameResolver.labelForCamera(cameraPosition);
                        return new Pair<>(name, new Coordinate(cameraPosition.target.b(), cameraPosition.target.c()));
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Pair<String, Coordinate>>() {
                    @Override
                    public void call(Pair<String, Coordinate> pair) {
                        String name = pair.first;
                        // An empty or null name clears both locationName and the welcome label
                        // rather than leaving the old place shown.
                        if (TextUtils.isEmpty(name)) {
                            locationName = null;
                            welcomeTextView.setText(null);
                        } else {
                            locationName = name;
                            welcomeTextView.setText(name);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Under the Rx contract an error ends this subscription, so camera moves
                        // after it no longer reach weather or the place name.
                        AppLog.error(throwable, "unknown error");
                    }
                });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (context instanceof RecyclerAttachable) {
            callbacks = (RecyclerAttachable) context;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mainActivity = ((MainActivity) getActivity());

        final Set<String> preferredRulesets = UserPreferences.getPreferredRulesets();
        final Set<String> unpreferredRulesets = UserPreferences.getUnpreferredRulesets();
        // The filter is rebuilt from both saved sets every time the activity is created, then
        // applied to the map view.
        rulesetFilter = new DalreRaMapView.h_2(preferredRulesets, unpreferredRulesets, true);

        mainActivity.getMapView().h0(rulesetFilter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        locationNameResolver = new Geocoder(getActivity());
        cameraPositionSubject = ThrottleablePublishSubject.create();
        setupCameraSubscription();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.command_center_view, container, false);
        unbinder = ButterKnife.bind(this, view);
        setupViews(getActivity());
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (cameraSubscription != null) {
            cameraSubscription.unsubscribe();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaches the host from the pager lists before ButterKnife clears the bound views.
        setActiveRecycler(null);
        unbinder.unbind();
    }

    @Override
    public void onMapLoaded() {
        mainActivity.currentMap().removeOnCameraIdleListener(this);
        mainActivity.currentMap().addOnCameraIdleListener(this);
        CameraPosition cameraPosition = mainActivity.currentMap().getCameraPosition();
        Coordinate coordinate = new Coordinate(cameraPosition.target.b(), cameraPosition.target.c());
        cameraPositionSubject.sendUnthrottled(cameraPosition);
        locationCoordinatesTextView.setText(AppUtils.formatCoordinate(coordinate));
    }

    @Override
    public void onPause() {
        super.onPause();
        mainActivity.getMapView().s0(this);
        mainActivity.getMapView().r0(this);
        // currentMap() can be null here, so only the camera-idle listener removal is guarded; the
        // listener is added back in onMapLoaded, not in onResume.
        if (mainActivity.currentMap() != null) {
            mainActivity.currentMap().removeOnCameraIdleListener(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mainActivity.getMapView().g0(this);
        mainActivity.getMapView().f0(this);
    }

    /**
     * Builds every widget of the view; it must run after ButterKnife binding because it touches
     * the bound views.
     */
    public void setupViews(final Context context) {
        locationCoordinatesTextView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // A long press copies whatever text the coordinate label shows at that moment.
                final ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                final ClipData clipData = ClipData.newPlainText(context.getString(R.string.dalrera_location_coords),
                        locationCoordinatesTextView.getText().toString());
                clipboardManager.setPrimaryClip(clipData);
                AppUtils.showToastRes(getActivity(), R.string.location_coords_copied,
                        getResources().getDimensionPixelSize(R.dimen.cc_toast_margin));
                return true;
            }
        });

        missionTagRecyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        missionTagRecyclerView.getRecycler().setHorizontalFadingEdgeEnabled(true);

        missionTagRecyclerView.getRecycler().setFadingEdgeLength(DisplayUtils.dpToPxInt(getActivity(), 4).intValue());
        missionTagAdapter = new MissionTagAdapter(new ArrayList<DalreRaRuleset>(), this);
        missionTagRecyclerView.setAdapter(missionTagAdapter);

        missionTagRecyclerView.initialize();
        tabLayout.setSelectedTabIndicatorHeight(DisplayUtils.dpToPx(getActivity(), 4));
        tabLayout.addTab(tabLayout.newTab().setText(R.string.rules_tab));
        // Tab 1 uses a custom layout holding the badge text view that e() and g() update.
        tabLayout.addTab(tabLayout.newTab().setCustomView(R.layout.tab_with_badge));

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Each tab moves the pager and hands scrolling to that page's list; other
                // positions are ignored since only two tabs exist.
                switch (tab.getPosition()) {
                    case 0:
                        commandCenterViewPager.setCurrentItem(0);
                        setActiveRecycler(pageAdapter.getRulesetsRecycler());
                        ErrorReporter.logEvent("drawer", "tap", "Rules Tab");
                        break;
                    case 1:
                        commandCenterViewPager.setCurrentItem(1);
                        setActiveRecycler(pageAdapter.getAdvisoriesRecycler());
                        ErrorReporter.logEvent("drawer", "tap", "Advisories Tab");
                        break;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        // The TabLayout's first child holds one view per tab. Each gets a touch listener that
        // returns false, so the tab still handles the touch and gets selected.
        LinearLayout root = (LinearLayout) tabLayout.getChildAt(0);
        for (int i = 0; i < root.getChildCount(); i++) {
            View v = root.getChildAt(i);
            v.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    switch (motionEvent.getAction()) {
                        case MotionEvent.ACTION_BUTTON_RELEASE:
                        case MotionEvent.ACTION_POINTER_UP:
                        case MotionEvent.ACTION_UP:
                            isSelectionSynced(CommandCenterFragment.this);
                            break;
                    }
                    return false;
                }
            });
        }

        advisoriesAdapter = new AdvisoriesAdapter(new LinkedHashMap<MappingService.DalreRaAirspaceType, List<DalreRaAdvisory>>(), new Intent(getContext(), ScheduleActivity.class));
        rulesetAdapter = new RulesetRecyclerViewAdapter(context, this);

        pageAdapter = new BriefingPagerAdapter(context);
        pageAdapter.setRulesetsAdapter(rulesetAdapter);
        pageAdapter.setAdvisoriesAdapter(advisoriesAdapter);

        commandCenterViewPager.setAdapter(pageAdapter);
        // A limit of 2 keeps both pages alive, so the lists returned by pageAdapter stay valid
        // while the other tab is showing.
        commandCenterViewPager.setOffscreenPageLimit(2);
        commandCenterViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Selecting only a tab that is not yet selected avoids a loop: a tab click sets
                // the page, which fires this callback, which finds the tab already selected.
                if (!tabLayout.getTabAt(position).isSelected()) {
                    tabLayout.getTabAt(position).select();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if(pageChangeListener != null) {
                    pageChangeListener.onPageScrollStateChanged(state);
                }
            }
        });

        infoCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike dismissInfoPanel, this hides the panel without checking whether it was
                // visible.
                infoPanelView.setVisibility(View.GONE);
                updateActiveRecycler(CommandCenterFragment.this, commandCenterViewPager.getCurrentItem() == 0 ? pageAdapter.getRulesetsRecycler() : pageAdapter.getAdvisoriesRecycler());
            }
        });

        rulesAdapter = new RulesRecyclerViewAdapter();
        rulesetsInfoRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        DividerDecoration decoration = new DividerDecoration(getResources().getDimensionPixelSize(R.dimen.rules_margin));
        decoration.setDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.list_divider));
        rulesetsInfoRecyclerView.addItemDecoration(decoration);
        rulesetsInfoRecyclerView.setAdapter(rulesAdapter);

        // The rules tab starts selected and its list starts attached, and the schedule label shows
        // the filter from preferences.
        tabLayout.getTabAt(0).select();
        setActiveRecycler(pageAdapter.getRulesetsRecycler());
        updateScheduleLabel(temporalFilter);
    }

    public static boolean isSelectionSynced(CommandCenterFragment cc) {
        return cc.isFilterEnabled();
    }

    public static void updateActiveRecycler(CommandCenterFragment cc, RecyclerView recycler) {
        cc.setActiveRecycler(recycler);
    }

    public static void refreshWeather(CommandCenterFragment cc) {
        cc.updateWeather();
    }

    public void setTemporalFilter(TemporalFilter temporalFilter) {
        this.temporalFilter = temporalFilter;
        updateScheduleLabel(temporalFilter);
    }

    public void showMapMode() {

        //Hide the discover view
        discoverView.setVisibility(View.GONE);
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            missionTagRecyclerView.setVisibility(View.GONE);
        }

        geometryController = new GeometryController(mainActivity.getMapView(), rulesetFilter);
        mainActivity.getMapView().setMapDataController(geometryController);
    }

    /**
     * For NOW the label shows the next-window title plus the hours; a duration outside the four
     * cases leaves the old text and only sets the color. For CUSTOM it shows the day of c() and a
     * start to end time range. Any other type leaves the label unchanged.
     */
    public void updateScheduleLabel(TemporalFilter temporalFilter) {
        switch (temporalFilter.g()) {
            case NOW:
                String nextTitle;

                advisoriesScheduleTextView.setTextColor(Color.WHITE);
                switch (temporalFilter.d()) {
                    case ONE_HOUR:
                        nextTitle = getString(R.string.airspace_filter_view_controller_next_title) + " 1h";
                        advisoriesScheduleTextView.setText(nextTitle);
                        break;
                    case FOUR_HOUR:
                        nextTitle = getString(R.string.airspace_filter_view_controller_next_title) + " 4h";
                        advisoriesScheduleTextView.setText(nextTitle);
                        break;
                    case EIGHT_HOUR:
                        nextTitle = getString(R.string.airspace_filter_view_controller_next_title) + " 8h";
                        advisoriesScheduleTextView.setText(nextTitle);
                        break;
                    case TWELVE_HOUR:
                        nextTitle = getString(R.string.airspace_filter_view_controller_next_title) + " 12h";
                        advisoriesScheduleTextView.setText(nextTitle);
                        break;
                }
                break;
            case CUSTOM:
                final SimpleDateFormat formatDifferentDay = new SimpleDateFormat("MM/dd/yyyy");
                final SimpleDateFormat formatToday = new SimpleDateFormat("h:mm a zzz");
                advisoriesScheduleTextView.setTextColor(getResources().getColor(R.color.colorAccent));
                Calendar fromCalendar = Calendar.getInstance();
                Calendar toCalendar = Calendar.getInstance();

                // Both times start from the same c() date, so the range always falls on one day.
                // With e()=9, f()=30, a()=11 and b()=0 the label reads the date, then "9:30 AM
                // <zone> - 11:00 AM <zone>".
                fromCalendar.setTime(temporalFilter.c());
                toCalendar.setTime(temporalFilter.c());

                fromCalendar.set(Calendar.HOUR_OF_DAY, temporalFilter.e());
                fromCalendar.set(Calendar.MINUTE, temporalFilter.f());
                toCalendar.set(Calendar.HOUR_OF_DAY, temporalFilter.a());
                toCalendar.set(Calendar.MINUTE, temporalFilter.b());

                advisoriesScheduleTextView.setText(formatDifferentDay.format(fromCalendar.getTime()) + ", " + formatToday.format(fromCalendar.getTime()) + " - " + formatToday.format(toCalendar.getTime()));
                break;
            default:
                break;
        }
    }

    /**
     * Called from the camera pipeline on the main thread; zooming out below 9 clears the weather
     * instead of loading it.
     */
    public final void updateWeather() {
        Coordinate coordinate = getCurrentCoordinate();
        if (coordinate != null) {
            weatherTextView.loadWeather(coordinate);
        } else {
            weatherTextView.clearWeather();
        }
    }
}
