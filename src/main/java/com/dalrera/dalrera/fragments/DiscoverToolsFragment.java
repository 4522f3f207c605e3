/*
 * Drives the row of map action buttons shown over MainActivity's map, calling into that activity
 * for location, map styles, connection state and the current map. The activity is cached in
 * onActivityCreated, so the click handlers and marker placement expect that step to have run. The
 * connect button either starts a flight or opens FlyDisconnectedActivity, and search opens a
 * Mapbox autocomplete screen started from the activity. placeSearchMarker keeps at most one search
 * marker and moves the camera to it, while the setButtons methods let the host fade, hide or slide
 * the row.
 */
package com.dalrera.dalrera.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import app.util.AppUtils;
import app.ui2.TapTargetHelper;
import com.app.core.ErrorReporter;
import b.g.d.o.a_2;
import b.g.d.o.d_2;
import b.g.d.o.e_2;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.dalrera.dalrera.R;
import com.dalrera.dalrera.activities.MainActivity;
import com.dalrera.dalrera.fly.FlyDisconnectedActivity;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.mapbox.geojson.Point;
import com.mapbox.mapboxsdk.Mapbox;
import com.mapbox.mapboxsdk.annotations.MarkerOptions;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.plugins.places.autocomplete.model.PlaceOptions;

import java.util.Locale;

public class DiscoverToolsFragment extends BaseFragment {

    public static final String TAG = DiscoverToolsFragment.class.getSimpleName();

    @BindView(R.id.my_location_button)
    public ImageButton currentLocationButton;

    @BindView(R.id.map_style_button)
    public ImageButton mapStylesButton;

    @BindView(R.id.search_button)
    public ImageButton searchButton;

    @BindView(R.id.connect_button)
    public ImageButton connectButton;

    @BindView(R.id.map_action_buttons)
    public LinearLayout buttonContainer;

    public Unbinder unbinder;

    /**
     * Only one search marker is tracked; placing a new one removes this one first.
     */
    public a_2 searchMarker;
    public d_2 searchMarkerIcon;
    public MainActivity mainActivity;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // requireActivity throws when the fragment is not attached, and the cast expects a
        // MainActivity host. onActivityCreated follows onCreateView, so the connect button is
        // already bound here.
        mainActivity = (MainActivity) requireActivity();
        updateConnectButton(mainActivity.isDjiConnected());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Derived once per fragment instance from the search_marker bitmap and reused for every
        // marker placed.
        searchMarkerIcon = e_2.d(requireContext()).b(AppUtils.getBitmapFromDrawable(requireContext(), R.drawable.search_marker));
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_discover_tools, container, false);
        unbinder = ButterKnife.bind(this, v);

        // Records this fragment as the latest map fragment in Crashlytics crash reports.
        FirebaseCrashlytics.getInstance().setCustomKey("latest-map-fragment", "DiscoverToolsFragment");

        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @OnClick(R.id.my_location_button) public void goToCurrentLocation() {
        mainActivity.centerOnMyLocation(true);
    }

    @OnClick(R.id.map_style_button) public void showStyles() {
        mainActivity.getMapStyleHelper().showStyleOptions();
    }

    @OnClick(R.id.connect_button) public void openDJIFly() {
        ErrorReporter.logEvent("map", "tap", "DJI Connect Button");
        // launch DJI Fly
        if (mainActivity.isDjiConnected()) {
            mainActivity.createFlightFromGeometry(null, 0.0F, 0.0F);
        } else {
            Intent intent = new Intent(getActivity(), FlyDisconnectedActivity.class);
            if (getActivity() != null) {
                getActivity().startActivity(intent);
            }
        }
    }

    public void updateConnectButton(boolean isConnected) {
        // May be called before the view exists or after unbind, so a null button is ignored.
        if (connectButton == null) return;

        connectButton.setImageResource(isConnected ? R.drawable.ic_aircraft_connected : R.drawable.ic_aircraft_disconnected_black);
        if (isConnected) {
            // Requested on every connected update, with delay 1200L and the key
            // "dji_connect_button".
            TapTargetHelper.showDelayedTooltip(getActivity(), connectButton, getString(R.string.coach_mark_title_connect), getString(R.string.coach_mark_description_connect), 1200L, "dji_connect_button");
        }
    }

    @OnClick(R.id.search_button) public void openSearch() {
        PlaceOptions.Builder builder = PlaceOptions.c();

        builder.b(ContextCompat.getColor(requireActivity(), R.color.colorPrimary));
        builder.f(getString(R.string.search));
        // The language is set only when the locale has a non-empty three-letter ISO 639-2 code,
        // but the shorter getLanguage code is what gets passed.
        if (!TextUtils.isEmpty(Locale.getDefault().getISO3Language())) {
            builder.h(Locale.getDefault().getLanguage());
        }

        // bias search results towards the visible area once zoomed in
        if (mainActivity.currentMap() != null && mainActivity.currentMap().y().zoom > 3) {
            // At zoom 3 or below no proximity point is set; fromLngLat takes longitude first, so
            // lookIn.c() fills that slot and lookIn.b() the latitude.
            LatLng lookIn = mainActivity.currentMap().y().target;
            builder.j(Point.fromLngLat(lookIn.c(), lookIn.b()));
        }
        b.g.d.z.b.a.b_2.a_2 autocomplete = new b.g.d.z.b.a.b_2.a_2();
        autocomplete.a(Mapbox.getAccessToken());

        PlaceOptions placeOptions = builder.d(2);

        autocomplete.c(placeOptions);

        Intent intent = autocomplete.b(requireActivity());
        // Started on the activity rather than the fragment, so the result for request code 20 goes
        // to the activity's onActivityResult.
        requireActivity().startActivityForResult(intent, 20);
    }

    public final void removeSearchMarker() {
        // Does nothing when no marker has been placed yet.
        if (searchMarker != null) {
            searchMarker.d();
        }
    }

    public void placeSearchMarker(LatLng latLng) {
        // The old marker is removed first so only one search marker is on the map; the new one is
        // built from latLng, the string "search" and the icon cached in onCreate.
        removeSearchMarker();
        MarkerOptions markerViewOptions = new MarkerOptions().d(latLng).e("search").c(searchMarkerIcon);
        searchMarker = mainActivity.currentMap().a(markerViewOptions);
        AppUtils.moveCamera(mainActivity.currentMap(), latLng);
    }

    /**
     * buttonContainer is only bound between onCreateView and onDestroyView, so these setters
     * belong in that window.
     */
    public void setButtonsAlpha(float alpha) {
        buttonContainer.setAlpha(alpha);
    }

    public void setButtonsVisible(boolean isVisible) {
        buttonContainer.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }
    public void setButtonsTranslationX(float translationX) { buttonContainer.setTranslationX(translationX); }
}
