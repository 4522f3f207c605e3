/*
 * Runs the main map screen and moves it between Discover, Draw and InFlight modes. For each mode
 * it swaps the fragments in the map and bottom containers and adjusts the sliding panel, avatar
 * button and map overlays. onCreate wires up the map, navigation drawer, panel-slide animation, a
 * once-a-second connectivity banner check and the agreement check. The onStart/onStop and
 * onResume/onPause pairs attach and detach map listeners, the public-flight polling subscription
 * and a USB-detach receiver. Map long presses, search-marker taps, flights-list results and
 * deep-linked flight plans all reach createFlightFromGeometry or enterDrawMode, and results from
 * child activities come back through onActivityResult keyed by request code. The mode field and
 * the drawn geometry, buffer and altitude fields are the shared state that mode switching and
 * save/restore depend on.
 */
package com.dalrera.dalrera.activities;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.hardware.usb.UsbAccessory;
import android.hardware.usb.UsbManager;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.GravityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import app.insurance.InsuranceController;
import app.ui2.TimedProgressDialog;
import app.util.AppUtils;
import app.util2.RecyclerAttachable;
import app.util2.SettingsRepository;
import app.util2.UserPreferences;
import b.a.b.m.a.b_2;
import b.a.b.m.a.c_2;
import b.a.b.m.a.l_2;
import b.a.b.m.a.m_2;
import b.a.b.m.b.e_2;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.target.Target;
import b.g.d.v.o;
import b.g.d.v.s;

import butterknife.ButterKnife;

import com.dalrera.dalrera.R;
import com.dalrera.dalrera.fly.FlyActivity;
import com.dalrera.dalrera.fragments.CommandCenterFragment;
import com.dalrera.dalrera.fragments.DiscoverToolsFragment;
import com.dalrera.dalrera.fragments.DrawingToolsFragment;
import com.dalrera.dalrera.fragments.FlightControlsFragment;
import com.dalrera.dalrera.fragments.SelectedAdvisoriesFragment;
import com.dalrera.dalrera.insurance.InsuranceActivity;
import com.dalrera.airmapsdk.DalreRaException;
import com.dalrera.airmapsdk.models.Coordinate;
import com.dalrera.airmapsdk.models.TemporalFilter;
import com.dalrera.airmapsdk.models.agreements.Agreement;
import com.dalrera.airmapsdk.models.agreements.AgreementStatus;
import com.dalrera.airmapsdk.models.flight.DalreRaFlight;
import com.dalrera.airmapsdk.models.flight.DalreRaFlightPlan;
import com.dalrera.airmapsdk.models.pilot.DalreRaPilot;
import com.dalrera.airmapsdk.models.rules.DalreRaRuleset;
import com.dalrera.airmapsdk.models.shapes.DalreRaGeometry;
import com.dalrera.airmapsdk.models.shapes.DalreRaPoint;
import com.dalrera.airmapsdk.models.status.DalreRaAdvisory;
import com.dalrera.airmapsdk.ui.views.DalreRaMapView;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.jakewharton.processphoenix.ProcessPhoenix;
import com.mapbox.geojson.MultiPoint;
import com.mapbox.geojson.Point;
import com.mapbox.mapboxsdk.annotations.Marker;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.style.layers.SymbolLayer;
import com.mapbox.mapboxsdk.style.sources.GeoJsonSource;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import m.a.a_2;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Besides the map callbacks handled below (camera moves, long press, marker tap, map loaded,
 * advisory selection), the class acts as the navigation drawer's item listener and as a
 * RecyclerAttachable, so a child list can become the sliding panel's scroll target.
 */
public class MainActivity extends MainActivityBase
        implements o.p, o.q, o.f_2, o.d_2, o.c_2, DalreRaMapView.j_2, DalreRaMapView.l_2, NavigationView.OnNavigationItemSelectedListener, RecyclerAttachable, c_2 {


    /**
     * Holds the first entry of the agreement list that fetchAgreements receives. showTermsDialog
     * and its accept handler read c() and d() from it, and fetchAgreements compares those same two
     * values with the locally stored accepted id and version. The dialog therefore must not run
     * before this field is set.
     */
    public Agreement currentAgreement;
    /**
     * Becomes true five seconds after onCreate, set by a Handler posted there.
     */
    public boolean startupDelayOver;

    /**
     * Draw-mode state. enterDrawMode sets these fields and exitDrawMode resets them. They are
     * written to the saved-state bundle only while mode is Draw, and after a recreate onCreate
     * feeds them back into createFlightFromGeometry.
     */
    public DalreRaGeometry drawnGeometry = null;
    public float drawBuffer = 0f;
    public float drawAltitude = 0f;
    /**
     * Records the camera zoom at the moment draw mode starts, and is carried through save and
     * restore with the other draw fields.
     */
    public double savedZoom = 1f;
    /**
     * Guards onMapLoaded so the stored temporal filter is pushed to the map only on the first
     * load. After that, filter changes arrive only through the request code 21 result.
     */
    public boolean temporalFilterApplied = false;
    /**
     * Set from the Timer thread when this activity raises the offline banner. The online branch
     * then calls the dismiss path only for a banner it raised itself, and clears the flag so the
     * dismiss happens once.
     */
    public boolean noInternetBannerShown = false;

    private Timer connectivityTimer;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate and setContentView so the no-action-bar theme is
        // in force when the layout is inflated.
        setTheme(R.style.AppTheme_NoActionBar);
        super.onCreate(savedInstanceState);
        refreshSession();
        showIntroIfNeeded();
        setContentView(R.layout.activity_main_map);

        // View binding has to follow setContentView, because the bound views are looked up in the
        // layout that was just inflated.
        ButterKnife.bind(this);

        // On a recreate, any DrawingToolsFragment restored on the back stack is popped with the
        // inclusive flag. The activity then rebuilds its Discover fragments, and the draw state is
        // replayed later from the bundle.
        if (savedInstanceState != null) {
            getSupportFragmentManager().popBackStackImmediate(DrawingToolsFragment.TAG, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
        // Adds DiscoverToolsFragment and CommandCenterFragment instances, unless already
        // restored, with commitNow.
        // That is why setDjiConnected and the panel listener below can find them by tag right
        // away.
        switchMode(Mode.Discover);
        setupMap(savedInstanceState);
        setupNavigation();
        // While the panel is dragged, the map and the Discover controls move in proportion to the
        // offset. For example, a slideOffset of 0.5 lifts the map by 75 px, fades the tool buttons
        // and avatar to alpha 0.5, and shifts the buttons 50 px right and the avatar 50 px left.
        bottomDrawer.addPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {
            @Override
            public void onPanelSlide(View panel, float slideOffset) {
                if (!isAlive()) return;
                // An offset at or below zero snaps every view back to its rest position, so a
                // collapsed panel leaves no leftover translation or fade.
                if (slideOffset <= 0) {
                    mapView.setTranslationY(0);
                    if (mode == Mode.Discover) {
                        discoverToolsOf(MainActivity.this).setButtonsAlpha(1);
                        discoverToolsOf(MainActivity.this).setButtonsTranslationX(0);
                        avatarImageView.setAlpha(1f);
                        avatarImageView.setTranslationX(0);
                    }
                } else {
                    mapView.setTranslationY(-150 * slideOffset);
                    if (mode == Mode.Discover) {
                        discoverToolsOf(MainActivity.this).setButtonsAlpha(1 - slideOffset);
                        discoverToolsOf(MainActivity.this).setButtonsTranslationX(100 * slideOffset);
                        avatarImageView.setTranslationX(-100 * slideOffset);
                        avatarImageView.setAlpha(1 - slideOffset);
                    }
                }
            }

            // Panel state changes need no handling; only the continuous slide offset drives the
            // animation.
            @Override
            public void onPanelStateChanged(View panel, SlidingUpPanelLayout.PanelState previousState, SlidingUpPanelLayout.PanelState newState) {

            }
        });

        // The controller counts as connected when the activity was launched by a USB
        // accessory-attach intent, or when isDjiConnected finds a matching accessory already
        // present.
        if (UsbManager.ACTION_USB_ACCESSORY_ATTACHED.equals(getIntent().getAction()) || isDjiConnected()) {
            setDjiConnected(true);
        }

        if (savedInstanceState != null) {
            // The geometry key is only written by onSaveInstanceState while in Draw mode, so this
            // branch restores an interrupted drawing session.
            if (savedInstanceState.containsKey("saveable_geometry_key")) {
                setRestoringState(true);
                drawnGeometry = (DalreRaGeometry) savedInstanceState.getSerializable("saveable_geometry_key");
                drawBuffer = savedInstanceState.getFloat("saveable_buffer_key");
                drawAltitude = savedInstanceState.getFloat("saveable_altitude_key");
                savedZoom = savedInstanceState.getDouble("saveable_zoom_key");
                // mode is forced to Discover because createFlightFromGeometry only calls
                // enterDrawMode from Discover. Restoring Draw directly would instead launch the
                // flight plan.
                mode = Mode.Discover;
                // Replays the saved geometry, buffer and altitude one second after onCreate. By
                // then the Discover fragments added above exist, and a logged-in user without a
                // connected controller re-enters draw mode.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        MainActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                createFlightFromGeometry(drawnGeometry, drawBuffer, drawAltitude);
                            }
                        });
                    }
                }, 1000L);
            }
        }

        // Checks connectivity immediately and then every 1000 ms on the Timer's own background
        // thread. Each tick either raises the red offline banner or clears it once the device is
        // back online.
        Timer timer = new Timer();
        connectivityTimer = timer;
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                if (!isOnline()) {
                    // The banner is built only when b.n.a.a_2.m() returns false. This keeps
                    // repeated offline ticks from stacking new banners every second.
                    if (!b.n.a.a_2.m()) {
                        noInternetBannerShown = true;

                        b.n.a.a_2 connectivityBanner = b.n.a.a_2.f(MainActivity.this);
                        connectivityBanner.q("No internet connection.");

                        connectivityBanner.o(R.color.red);
                        connectivityBanner.g(true);
                        connectivityBanner.h();
                        connectivityBanner.p(true);
                        connectivityBanner.i(false);
                        connectivityBanner.l();
                        connectivityBanner.r();
                    }
                } else {
                    if (noInternetBannerShown) {
                        b.n.a.a_2.k();
                        noInternetBannerShown = false;
                    }
                }
            }
        };
        timer.scheduleAtFixedRate(timerTask, 0, 1000);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                startupDelayOver = true;
            }
        }, 5000);

        // The agreement check runs last, after the session refresh and the UI setup, because its
        // callback may open the terms dialog over the finished screen.
        fetchAgreements();
    }

    /**
     * Takes the first agreement in the response; an empty list does nothing. When b.a.b.c_2.c
     * reports true (the same check that picks the logged-in drawer menu), the status callback goes
     * three ways: if b() is true it does nothing; if the same id and version were accepted
     * locally, it submits that acceptance through e_2.c; otherwise it shows the dialog. When the
     * check is false, it shows the dialog unless the stored id and version both match, compared
     * case-insensitively. Errors are only logged.
     */
    public void fetchAgreements() {
        e_2.q("dalrera",
                new b_2<List<Agreement>>() {
                    @Override
                    public void c(List<Agreement> response) {
                        if (response.size() > 0) {
                            currentAgreement = response.get(0);
                            if (b.a.b.c_2.c(MainActivity.this)) {
                                e_2.p(currentAgreement.c(),
                                        new b_2<AgreementStatus>() {
                                            @Override
                                            public void c(AgreementStatus response) {
                                                if (response.b()) {
                                                    //do nothing, agreements signed by logged in user
                                                    a_2.i("Do nothing, agreements signed by logged in user");
                                                } else if (UserPreferences.hasAcceptedTerms() && UserPreferences.getCachedAcceptedId().equalsIgnoreCase(currentAgreement.c()) && UserPreferences.getCachedAcceptedVersion().equalsIgnoreCase(currentAgreement.d())) {
                                                    e_2.c(currentAgreement.c(),
                                                            new b_2<Void>() {
                                                                @Override
                                                                public void c(Void response) {
                                                                    a_2.i("successfully agreed to agreement");
                                                                }

                                                                @Override
                                                                public void b(DalreRaException e) {

                                                                }
                                                            });
                                                } else {
                                                    showTermsDialog();
                                                }
                                            }

                                            public void b(DalreRaException e) {
                                            }
                                        }
                                );
                            } else {
                                if (UserPreferences.hasAcceptedTerms() && UserPreferences.getCachedAcceptedId().equalsIgnoreCase(currentAgreement.c()) && UserPreferences.getCachedAcceptedVersion().equalsIgnoreCase(currentAgreement.d())) {
                                } else {
                                    showTermsDialog();
                                }
                            }
                        }
                    }

                    @Override
                    public void b(DalreRaException e) {
                        a_2.i("Unable to get agreements");
                    }
                }
        );
    }

    public void showAdvisory(DalreRaAdvisory advisory) {
        mapView.j0(advisory);
    }

    /**
     * loaded short-circuits to true once setDjiConnected(true) has run. Otherwise the method scans
     * the attached USB accessories for a manufacturer equal to "dji" after lower-casing, so a
     * manufacturer of "DJI" also matches. A null accessory list returns false, and the scan never
     * updates loaded.
     */
    public boolean isDjiConnected() {
        if (loaded) {
            return true;
        }
        UsbManager usbManager = (UsbManager) getSystemService(Context.USB_SERVICE);
        UsbAccessory[] accessories = usbManager.getAccessoryList();
        if (accessories != null) {
            for (UsbAccessory accessory : accessories) {
                if ("dji".equals(accessory.getManufacturer().toLowerCase())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Stores the flag in loaded, which isDjiConnected reads first. Calling it with false, from the
     * USB-detach receiver or a FlyActivity result, makes later checks fall back to scanning
     * accessories. The DiscoverToolsFragment is updated only if it is currently added.
     */
    public final void setDjiConnected(boolean connected) {
        a_2.f("setDJIControllerConnected: %s", connected);
        loaded = connected;
        if (getDiscoverToolsFragment() != null) {
            getDiscoverToolsFragment().updateConnectButton(connected);
        }
        b.a.b.a_2.e("map", "change", "DJI Connection Status", Boolean.toString(connected));
    }

    /**
     * Hides or shows the avatar button and the DiscoverToolsFragment controls together. The camera
     * callbacks and the advisory panel call it; the fragment part is skipped when that fragment is
     * absent.
     */
    public void setControlsHidden(boolean hidden) {
        avatarImageView.setVisibility(hidden ? View.GONE : View.VISIBLE);
        DiscoverToolsFragment discoverToolsFragment = getDiscoverToolsFragment();
        if (discoverToolsFragment != null) {
            discoverToolsFragment.setButtonsVisible(!hidden);
        }
    }

    /**
     * The saved-state bundle is passed to mapView.K before any other map call. The listener
     * registration on the map itself waits for the ready callback, and it is skipped if the
     * activity has already died by then.
     */
    public final void setupMap(Bundle savedInstanceState) {
        mapView.K(savedInstanceState);
        mapView.setMeasurementSystem(UserPreferences.getMeasurementSystem());
        mapView.C(new s() {

            @Override
            public void i(final o map) {
                if (!isAlive()) return;
                map.g(MainActivity.this);
                map.s0(MainActivity.this);
                map.addOnCameraIdleListener(MainActivity.this);
                map.addOnCameraMoveCancelListener(MainActivity.this);
                map.addOnCameraMoveStartedListener(MainActivity.this);
            }
        });
        mapView.g0(this);
    }

    /**
     * The avatar button toggles the drawer. A header tap opens ProfileActivity with request code
     * 84 only when b.a.b.c_2.c reports true, and the edited pilot comes back through the 84 branch
     * of onActivityResult.
     */
    public final void setupNavigation() {
        avatarImageView.setOnClickListener(new View.OnClickListener() {
                                               @Override
                                               public void onClick(View v) {
                                                   if (navDrawer.isDrawerOpen(GravityCompat.START)) {
                                                       navDrawer.closeDrawer(GravityCompat.START);
                                                   } else {
                                                       navDrawer.openDrawer(GravityCompat.START);

                                                   }
                                               }
                                           }
        );
        refreshNavigationMenu();
        navigationView.setNavigationItemSelectedListener(this);
        View header = navigationView.getHeaderView(0);

        header.setOnClickListener(v -> {
            b.a.b.a_2.c("my_profile", "tap", "Nav navDrawer");
            if (b.a.b.c_2.c(MainActivity.this)) {
                HashMap<String, String> additionalFields = new HashMap<>();
                additionalFields.put("faa_registration_number", getString(R.string.faa_reg_number));
                Intent intent = ProfileActivity.createIntent(MainActivity.this, additionalFields);
                startActivityForResult(intent, 84);
                navDrawer.closeDrawer(GravityCompat.START);
            }
        });
    }

    /**
     * Any earlier subscription is cancelled first, so only one poll runs at a time. interval(3,
     * 30, SECONDS) fires first after 3 s and then every 30 s (3, 33, 63 s and so on), with results
     * delivered on the main thread. If the stream errors it stops, and onStart restarts it only
     * when the old subscription reports unsubscribed.
     */
    public final void startPublicFlightPolling() {
        if (subscription != null) {
            subscription.unsubscribe();
        }
        subscription = Observable.interval(3, 30, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long tick) {
                        if (!isAlive()) return;
                        refreshPublicFlights(MainActivity.this);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {
                        e.printStackTrace();
                        b.a.b.a_2.f(new Exception(e));
                    }
                });
    }

    /**
     * Queries the window from now to now plus 300,000 ms (5 × 60 × 1000). Failure removes the
     * flights layer. Success first checks for the current pilot's own flights and then draws every
     * returned flight, including an empty or null list, which drawPublicFlights ignores.
     */
    public final void fetchPublicFlights() {
        final Date currentDate = new Date();
        final Date tempFlightsDate = new Date(currentDate.getTime() + (5 * 60 * 1000));
        e_2.Y(1000,
                currentDate,
                tempFlightsDate,
                new b_2<List<DalreRaFlight>>() {

                    public void b(DalreRaException e) {
                        if (!isAlive()) return;
                        a_2.d(e, "Get public flights error: %s", e.getMessage());
                        hidePublicFlights(MainActivity.this);
                    }

                    public void c(List<DalreRaFlight> flights) {
                        if (!isAlive()) return;
                        if (flights != null && !TextUtils.isEmpty(e_2.e0())) {
                            for (DalreRaFlight flight : flights) {
                                // A flight of the current pilot starting within five minutes switches to in-flight mode
                                if (mode == Mode.Discover && flight.m().equals(e_2.e0())) {
                                    // startInFlightMode sets mode to InFlight, so every later
                                    // flight in the same loop fails the Discover test. Only the
                                    // first matching flight switches the screen.
                                    if (flight.n().before(tempFlightsDate)) {
                                        startInFlightMode(MainActivity.this, flight.i());
                                    }
                                }
                            }
                        }
                        showPublicFlights(MainActivity.this, flights);
                    }
                });
    }

    /**
     * Flights whose g() is null are skipped, and g().b() is passed as longitude and g().a() as
     * latitude, because Point.fromLngLat takes longitude first. An existing source is updated in
     * place; otherwise the source is added. The symbol layer is created once, using the marker
     * image registered in onMapLoaded. An empty list gives an empty MultiPoint, which clears the
     * markers.
     */
    public final void drawPublicFlights(List<DalreRaFlight> flights) {
        if (flights != null && currentMap() != null && isAlive()) {
            List<Point> points = new ArrayList<>();
            for (DalreRaFlight flight : flights) {
                if (flight.g() != null) {
                    Point point = Point.fromLngLat(flight.g().b(), flight.g().a());
                    points.add(point);
                }
            }
            GeoJsonSource geoJsonSource = (GeoJsonSource) currentMap().K().n(Keys.PUBLIC_FLIGHTS_SOURCE);
            if (geoJsonSource != null) {
                geoJsonSource.b(MultiPoint.fromLngLats(points));
            } else {
                geoJsonSource = new GeoJsonSource(Keys.PUBLIC_FLIGHTS_SOURCE, MultiPoint.fromLngLats(points));
                currentMap().K().g(geoJsonSource);
            }
            SymbolLayer symbolLayer = (SymbolLayer) currentMap().K().k(Keys.PUBLIC_FLIGHTS_LAYER);
            if (symbolLayer == null) {
                symbolLayer = new SymbolLayer(Keys.PUBLIC_FLIGHTS_LAYER, Keys.PUBLIC_FLIGHTS_SOURCE);
                symbolLayer.E(b.g.d.b0.b.c_2.A(StyleKeys.CURRENT_FLIGHT_MARKER_IMG));
                currentMap().K().c(symbolLayer);
            }
        }
    }

    /**
     * Tells the sliding panel which list scrolls inside it, so dragging that list scrolls it
     * instead of dragging the panel.
     */
    @Override
    public void attachTo(RecyclerView view) {
        bottomDrawer.setScrollableView(view);
    }

    /**
     * Acts only in Discover mode, creating a point geometry with zero buffer and altitude at the
     * pressed position. It always returns false, so the event is never reported as consumed.
     */
    @Override
    public boolean q(@NonNull LatLng latLng) {
        switch (mode) {
            case Discover:
                b.a.b.a_2.c("create_flight", "longPress", "Map Long Click");
                createFlightFromGeometry(new DalreRaPoint(new Coordinate(latLng)), 0, 0);
                break;
        }
        return false;
    }

    /**
     * Only markers whose title starts with "search" start a flight at their position, and the tap
     * is consumed. Any other marker, or one with a null title, returns false so the default
     * handling still runs.
     */
    @Override
    public boolean r(@NonNull Marker marker) {
        String markerTitle = marker.l();
        if ((markerTitle != null) && (markerTitle.startsWith("search"))) {
            b.a.b.a_2.c("create_flight", "tap", "Search Annotation");
            createFlightFromGeometry(new DalreRaPoint(new Coordinate(marker.j())), 0, 0);
            return true;
        }
        return false;
    }

    @Override
    public boolean isActive() {
        bottomDrawer.E();
        return true;
    }

    /**
     * Deep links are resolved here only when the intro will not be shown. When it will, the same
     * resolution runs in the request code 2 branch of onActivityResult after the intro returns.
     */
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (!UserPreferences.isFirstStart()) {
            helper.resolveFlightPlan(getIntent(), new b_2<DalreRaFlightPlan>() {
                @Override
                public void b(DalreRaException e) {
                    a_2.f("No deeplink found");
                }

                @Override
                public void c(DalreRaFlightPlan plan) {
                    onFlightPlanReceived(MainActivity.this, plan);
                }
            });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        // Each branch matches the request code its child activity was started with: 84
        // ProfileActivity, 9 ListFlightsContainerActivity, 19 SettingsActivity, 21
        // FilterByScheduleActivity and 13 FlyActivity, as launched elsewhere in this class.
        switch (requestCode) {
            case 2:
                if (resultCode == RESULT_OK) {
                    UserPreferences.setFirstStart(false);
                }
                helper.resolveFlightPlan(getIntent(), new b_2<DalreRaFlightPlan>() {
                    @Override
                    public void c(DalreRaFlightPlan plan) {
                        onFlightPlanReceived(MainActivity.this, plan);
                    }

                    @Override
                    public void b(DalreRaException e) {
                    }
                });
                break;

            case 84:
                // For the analytics user id, the pilot's c() wins when it is non-empty and l() is
                // the fallback. The same rule is repeated in onNewIntent, login and
                // refreshSession.
                if ((resultCode == RESULT_OK) && (data.hasExtra("pilot_extra"))) {
                    DalreRaPilot pilot = (DalreRaPilot) data.getSerializableExtra("pilot_extra");

                    applyPilotResult(pilot);

                    if (!TextUtils.isEmpty(pilot.c())) {
                        FirebaseAnalytics.getInstance(this).setUserId(pilot.c());
                    } else {
                        FirebaseAnalytics.getInstance(this).setUserId(pilot.l());
                    }

                    refreshNavigationMenu();
                }
                break;

            case 20:
                if (resultCode == RESULT_OK && currentMap() != null) {
                    // The picked Point is turned into a LatLng in latitude, longitude order and
                    // handed to the DiscoverToolsFragment found by tag. That fragment must be
                    // present when this result arrives.
                    Point selectedPoint = b.g.d.z.b.a.b_2.a(data).c();
                    ((DiscoverToolsFragment) getSupportFragmentManager().findFragmentByTag(DiscoverToolsFragment.TAG)).placeSearchMarker
                            (new LatLng(selectedPoint.latitude(), selectedPoint.longitude()));
                }
                break;

            case 5:
                if (resultCode == RESULT_OK) {
                    DalreRaFlightPlan flightPlan = (DalreRaFlightPlan) data.getSerializableExtra("flight_extra");
                    // A plan starting before now plus 300,000 ms goes straight into flight mode; a
                    // later plan only shows a success toast. Either way draw mode is exited first,
                    // so the drawing fragment is gone before the flight controls replace the
                    // bottom container.
                    Date tempFlightsDate = new Date(System.currentTimeMillis() + (5 * 60 * 1000));

                    exitDrawMode();

                    if (flightPlan.o().before(tempFlightsDate)) {
                        enterFlightMode(flightPlan.i());
                    } else {
                        AppUtils.showToastRes(this, R.string.successfully_created_flight, b.a.b.o.h_2.d(this, 220).intValue());
                    }

                    if (helper.isOpened()) {
                        helper.openCallback(flightPlan);
                    }
                } else {
                    // When the user backs out of a deep-linked creation, a cancellation event
                    // tagged with the helper's source is recorded. The menu is refreshed on every
                    // outcome.
                    if (helper.isOpened()) {
                        b.a.b.a_2.c("deeplink_create_flight", "cancelled", helper.getCallbackTarget());
                    }
                }
                refreshNavigationMenu();
                break;

            case 13:
                if (resultCode == RESULT_OK) {
                    boolean stillInFlight = data.getBooleanExtra("still_in_flight", false);
                    boolean disconnected = data.getBooleanExtra("disconnected", false);
                    // FlyActivity reports whether the flight is still active and whether the
                    // controller was disconnected. Each flag is applied on its own, so both can
                    // take effect on the same return.
                    if (stillInFlight) {
                        switchMode(Mode.InFlight);
                    }
                    if (disconnected) {
                        setDjiConnected(false);
                    }
                }
                break;

            case 9:
                if (resultCode == RESULT_OK) {
                    // A flights-list result starts drawing at the current camera target only from
                    // Discover mode. InFlight shows a toast instead, and an existing Draw session
                    // is left untouched.
                    if (mode == Mode.InFlight) {
                        AppUtils.showToast(this, getString(R.string.close_flight_first));
                    } else if (mode != Mode.Draw) {
                        enterDrawMode(new DalreRaPoint(new Coordinate(currentMap().y().target)), 0, 0);
                    }
                }
                break;

            case 19: {
                if (resultCode == RESULT_OK) {
                    if (!isAlive()) return;

                    boolean metrics = data.getBooleanExtra(getString(R.string.settings_value_measurement_system_metric), false);
                    if (metrics) {
                        if (mapView != null) {
                            mapView.setMeasurementSystem(UserPreferences.getMeasurementSystem());
                            mapView.t0();
                        }
                    }

                } else if (resultCode == 91722) {

                    String serverTypeKey = data
                            .getStringExtra(getString(R.string.settings_key_server_type));

                    UserPreferences.setIsCustomEnvironment(true);
                    UserPreferences.setCustomEnvironmentName(serverTypeKey);

                    ProcessPhoenix.triggerRebirth(this, new Intent(this, MainActivity.class));

                }
                break;
            }

            case 21:
                // data is checked here because the filter screen can return without an intent, and
                // show-inactive then keeps its stored value. The result codes map in turn to the
                // one, four, eight and twelve hour ranges, and 3434 carries a custom date with
                // start and end times.
                if(data != null) UserPreferences.setShowInactiveAirspaceAdvisories(data.getBooleanExtra("inactive", true));
                if (resultCode == 3030) {
                    UserPreferences.setTemporalFilter(new TemporalFilter(TemporalFilter.Range.ONE_HOUR));
                    getCommandCenterFragment().setTemporalFilter(new TemporalFilter(TemporalFilter.Range.ONE_HOUR));
                } else if (resultCode == 3131) {
                    UserPreferences.setTemporalFilter(new TemporalFilter(TemporalFilter.Range.FOUR_HOUR));
                    getCommandCenterFragment().setTemporalFilter(new TemporalFilter(TemporalFilter.Range.FOUR_HOUR));
                } else if (resultCode == 3232) {
                    UserPreferences.setTemporalFilter(new TemporalFilter(TemporalFilter.Range.EIGHT_HOUR));
                    getCommandCenterFragment().setTemporalFilter(new TemporalFilter(TemporalFilter.Range.EIGHT_HOUR));
                } else if (resultCode == 3333) {
                    UserPreferences.setTemporalFilter(new TemporalFilter(TemporalFilter.Range.TWELVE_HOUR));
                    getCommandCenterFragment().setTemporalFilter(new TemporalFilter(TemporalFilter.Range.TWELVE_HOUR));
                } else if (resultCode == 3434) {
                    TemporalFilter temporalFilter =
                            new TemporalFilter(
                                    UserPreferences.parseStoredDate(data.getStringExtra("selected_date")),
                                    data.getIntExtra("start_hour", 0),
                                    data.getIntExtra("start_minute", 0),
                                    data.getIntExtra("end_hour", 0),
                                    data.getIntExtra("end_minute", 0)
                            );
                    UserPreferences.setTemporalFilter(temporalFilter);
                    getCommandCenterFragment().setTemporalFilter(temporalFilter);
                }
                // This runs for every result of request 21, including a cancel, so the map always
                // re-reads the stored filter. The show-inactive preference then picks between
                // mapView.t0 and mapView.i0.
                mapView.setTemporalFilter(UserPreferences.getTemporalFilter());
                if (UserPreferences.isShowInactiveAirspaceAdvisories()) {
                    mapView.t0();
                } else {
                    mapView.i0();
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Each back press undoes one layer, in this order: open drawer, bottomDrawer.H() state,
        // advisory panel, command center handling in Discover, draw mode. Only when none of these
        // apply does the activity's default back run.
        if (navDrawer != null && navDrawer.isDrawerOpen(GravityCompat.START)) {
            navDrawer.closeDrawer(GravityCompat.START);
        } else if (bottomDrawer.H()) {
            bottomDrawer.I();
        } else if (getSupportFragmentManager().findFragmentByTag("SelectedAdvisoriesFragment") != null) {
            hideSelectedAdvisories();
        } else if (mode == Mode.Discover && getCommandCenterFragment().dismissInfoPanel()) {
            //handled by the command center
        } else if (mode == Mode.Draw) {
            exitDrawMode();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCameraIdle() {
        // The controls reappear when camera movement ends or is cancelled, except in Draw mode,
        // where enterDrawMode manages visibility itself.
        if (mode != Mode.Draw) {
            setControlsHidden(false);
        }
    }

    @Override
    public void onCameraMoveCanceled() {
        if (mode != Mode.Draw) {
            setControlsHidden(false);
        }
    }

    @Override
    public void onCameraMoveStarted(int reason) {
        // Controls hide while the camera moves, but not in Draw mode and not for reason value 2.
        if (mode != Mode.Draw && reason != 2) {
            setControlsHidden(true);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (connectivityTimer != null) {
            connectivityTimer.cancel();
        }
        mapView.s0(this);
    }

    /**
     * Registers the two flight marker images with the style so that symbol layers can reference
     * them by the StyleKeys names. A RuntimeException from the plugin's f() is logged instead of
     * rethrown, so the rest of map setup still runs.
     */
    @Override
    public void onMapLoaded() {
        currentMap().K().a(StyleKeys.CURRENT_FLIGHT_MARKER_IMG, AppUtils.getBitmapFromDrawable(this, R.drawable.current_flight_marker_icon));
        currentMap().K().a(StyleKeys.FUTURE_FLIGHT_MARKER_IMG, AppUtils.getBitmapFromDrawable(this, R.drawable.future_flight_marker_icon));
        b.g.d.z.a.a_2 mapPlugin = new b.g.d.z.a.a_2(mapView, currentMap(), currentMap().K());
        try {
            mapPlugin.f();
        } catch (RuntimeException e) {
            a_2.a(e.toString());
        }
        if (!temporalFilterApplied) {
            mapView.setTemporalFilter(UserPreferences.getTemporalFilter());
            temporalFilterApplied = true;
        }
        // Polling starts only once the map has loaded, so the first public-flight fetch arrives
        // about 3 s after load. onStart resumes it after a stop.
        startPublicFlightPolling();
        if (!UserPreferences.isShowInactiveAirspaceAdvisories()) {
            mapView.i0();
        }
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.nav_flights) {
            startActivityForResult(new Intent(this, ListFlightsContainerActivity.class), 9);

            b.a.b.a_2.c("flights", "tap", "Nav Drawer");
        } else if (id == R.id.nav_my_aircraft) {
            startActivity(new Intent(this, ListAircraftActivity.class));

            b.a.b.a_2.c("my_aircraft", "tap", "Nav Drawer");
        } else if (id == R.id.nav_insurance) {
            b.a.b.a_2.c("main_menu", "tap", "Insurance");
            startActivity(new Intent(MainActivity.this, InsuranceActivity.class));
        } else if (id == R.id.nav_settings) {
            Intent intent = new Intent(this, SettingsActivity.class);
            // The camera target and zoom are passed only when the map and its camera position
            // exist. The ruleset id list is attached whenever a CommandCenterFragment is present,
            // and it may be empty.
            if (currentMap() != null && currentMap().y() != null) {
                intent.putExtra("map_latitude", currentMap().y().target.b());
                intent.putExtra("map_longitude", currentMap().y().target.c());
                intent.putExtra("map_zoom_level", currentMap().y().zoom);
            }
            if (getCommandCenterFragment() != null) {
                ArrayList<String> rulesetIds = new ArrayList<>();
                if(mapView != null && mapView.getSelectedRulesets() != null) {
                    for (DalreRaRuleset r : mapView.getSelectedRulesets()) {
                        rulesetIds.add(r.c());
                    }
                }
                intent.putStringArrayListExtra("map_ruleset_ids", rulesetIds);
            }
            startActivityForResult(intent, 19);
        } else if (id == R.id.nav_about) {
            b.a.b.a_2.c("about", "tap", "Nav Drawer");
            Intent intent = new Intent(MainActivity.this, WebActivity.class);
            intent.putExtra(Intent.EXTRA_TITLE, getString(R.string.about));
            intent.putExtra("url_extra", b.a.b.o.a_2.a());
            startActivity(intent);
        } else if (id == R.id.nav_faq) {
            b.a.b.a_2.c("faq", "tap", "Nav Drawer");
            Intent intent = new Intent(MainActivity.this, WebActivity.class);
            intent.putExtra(Intent.EXTRA_TITLE, getString(R.string.faq));
            intent.putExtra("url_extra", b.a.b.o.a_2.h());
            startActivity(intent);
        } else if (id == R.id.nav_logout) {
            b.a.b.a_2.c("logout", "tap", "Nav Drawer");
            logoutUser();
            return true;
        } else if (id == R.id.nav_login) {
            b.a.b.a_2.c("login_registration", "tap", "Nav Drawer");
            login(null);
            return true;
        } else {
            return false;
        }
        navDrawer.closeDrawer(Gravity.LEFT);
        return true;
    }

    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        a_2.b("onNewIntent: %s", intent.getAction());
        // pilot_extra arrives when login finishes after this activity had died and a new
        // MainActivity was started with the pilot attached. Applying it saves the pilot, sets the
        // analytics id and re-checks insurance before the menu refreshes again.
        if (intent.hasExtra("pilot_extra")) {
            DalreRaPilot pilot = (DalreRaPilot) intent.getSerializableExtra("pilot_extra");
            applyPilotLogin(pilot);

            if (!TextUtils.isEmpty(pilot.c())) {
                FirebaseAnalytics.getInstance(this).setUserId(pilot.c());
            } else {
                FirebaseAnalytics.getInstance(this).setUserId(pilot.l());
            }

            InsuranceController insuranceController = new InsuranceController(MainActivity.this);
            insuranceController.checkHasPolicy(new InsuranceController.InsuranceCallback<Boolean>() {
                @Override
                public void onResult(Boolean result) {
                    refreshNavigationMenu(MainActivity.this);
                }
            });
        }

        // A USB attach intent only marks the controller connected. Any other intent goes through
        // deep-link resolution instead.
        if (UsbManager.ACTION_USB_ACCESSORY_ATTACHED.equals(intent.getAction())) {
            setDjiConnected(true);
        } else {
            helper.resolveFlightPlan(intent, new b_2<DalreRaFlightPlan>() {
                @Override
                public void c(DalreRaFlightPlan plan) {
                    onFlightPlanReceived(MainActivity.this, plan);

                }

                @Override
                public void b(DalreRaException e) {
                    a_2.f("No deeplink found");
                }
            });
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
        } else if (id == R.id.action_next) {
            getCommandCenterFragment().launchFlightPlan();
            b.a.b.a_2.c("flight_plan_draw", "tap", "Next Button");
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The flight-plan menu is inflated on the first prepare. Its first item, the Next action, is
        // enabled only once the DrawingToolsFragment reports its drawing complete; outside draw
        // mode it keeps the menu default.
        if (menu.findItem(R.id.action_next) == null) {
            getMenuInflater().inflate(R.menu.menu_flight_plan, menu);
        }
        if (getDrawingToolsFragment() != null) {
            boolean drawingComplete = getDrawingToolsFragment().hasActiveGeometry();
            menu.getItem(0).setEnabled(drawingComplete);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Puts back what onStop removed: the map listeners, the mapView.e0 registration (Discover
     * only) and polling. Polling restarts only when a subscription already exists and is
     * unsubscribed; the very first start comes from onMapLoaded.
     */
    public void onStart() {
        super.onStart();
        e_2.a(this);
        if (currentMap() != null) {
            currentMap().g(this);
            currentMap().s0(this);
        }
        if (mode == Mode.Discover) {
            mapView.e0(this);
        }

        if (subscription != null && subscription.isUnsubscribed()) {
            startPublicFlightPolling();
        }
    }

    /**
     * Mirrors onStart: detaches the map listeners, cancels the polling subscription so no fetch
     * runs while stopped, and calls mapView.q0.
     */
    public void onStop() {
        super.onStop();
        if (currentMap() != null) {
            currentMap().n0(this);
            currentMap().s0(null);
        }
        mapView.q0(this);

        if (subscription != null) {
            subscription.unsubscribe();
        }

        e_2.l();
    }

    /**
     * The USB-detach receiver is registered in onResume and unregistered here, and both sides must
     * stay paired. Android throws IllegalArgumentException when unregistering a receiver that is
     * not registered.
     */
    public void onPause() {
        super.onPause();
        e_2.q0(null);
        unregisterReceiver(broadcastReceiver);
    }

    public void onResume() {
        super.onResume();
        // The callback installed while resumed calls login when triggered, and onPause clears it
        // with null.
        e_2.q0(new m_2() {

            @Override
            public void a() {
                loginFromResume(MainActivity.this, null);
            }
        });
        FirebaseCrashlytics.getInstance().setCustomKey("latest-map-activity", "MainActivity");

        // A fresh receiver is created on each resume. When a USB accessory detaches, it marks the
        // controller disconnected if the activity is still alive.
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (!isAlive()) return;
                setDjiConnection(MainActivity.this, false);
            }
        };
        registerReceiver(broadcastReceiver, new IntentFilter(UsbManager.ACTION_USB_ACCESSORY_DETACHED));
    }

    /**
     * Draw state is saved only in Draw mode, which is why the restore branch in onCreate fires
     * only after a drawing session was interrupted.
     */
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mode == Mode.Draw) {
            outState.putSerializable("saveable_geometry_key", drawnGeometry);
            outState.putFloat("saveable_buffer_key", drawBuffer);
            outState.putFloat("saveable_altitude_key", drawAltitude);
            outState.putDouble("saveable_zoom_key", savedZoom);
        }
    }

    @Override
    public void j(DalreRaMapView.MapFailure mapFailure) {

    }

    @Override
    public void l() {

    }

    /**
     * An advisory selected on the map opens or updates the advisory panel with the full list of
     * advisories.
     */
    @Override
    public void a(@NonNull DalreRaAdvisory advisory, @NonNull List<DalreRaAdvisory> advisories) {
        showSelectedAdvisories(advisory, advisories);
    }

    @Override
    public void c(String first, String second) {

    }

    @Override
    public void onConnected() {

    }

    /**
     * The fragment lookups return null when no fragment with that tag is added. Several callers,
     * such as exitDrawMode and the settings menu path, rely on the CommandCenterFragment existing
     * at that point.
     */
    @Nullable
    public final DrawingToolsFragment getDrawingToolsFragment() {
        return (DrawingToolsFragment) getSupportFragmentManager().findFragmentByTag(DrawingToolsFragment.TAG);
    }

    @Nullable
    public final CommandCenterFragment getCommandCenterFragment() {
        return (CommandCenterFragment) getSupportFragmentManager().findFragmentByTag(CommandCenterFragment.TAG);
    }

    @Nullable
    public final DiscoverToolsFragment getDiscoverToolsFragment() {
        return (DiscoverToolsFragment) getSupportFragmentManager().findFragmentByTag(DiscoverToolsFragment.TAG);
    }

    @Nullable
    public final FlightControlsFragment getFlightControlsFragment() {
        return (FlightControlsFragment) getSupportFragmentManager().findFragmentByTag(FlightControlsFragment.TAG);
    }

    /**
     * Removes both the layer and its source under the same ids drawPublicFlights uses, so the next
     * successful poll recreates them from scratch.
     */
    public final void removePublicFlightsLayer() {
        if (currentMap() != null && isAlive()) {
            currentMap().K().u(Keys.PUBLIC_FLIGHTS_LAYER);
            currentMap().K().v(Keys.PUBLIC_FLIGHTS_SOURCE);
        }
    }

    /**
     * An existing advisory panel is updated in place, so repeated selections never stack panels.
     * Otherwise a new one is added with commitNow, which lets the next tag lookup, such as
     * onBackPressed, find it immediately; the state-loss variant allows this even after state was
     * saved.
     */
    public final void showSelectedAdvisories(DalreRaAdvisory currentAdvisory, List<DalreRaAdvisory> advisories) {
        setControlsHidden(true);
        SelectedAdvisoriesFragment selectedAdvisoriesFragment;
        if ((selectedAdvisoriesFragment = (SelectedAdvisoriesFragment) getSupportFragmentManager().findFragmentByTag("SelectedAdvisoriesFragment")) != null) {
            selectedAdvisoriesFragment.updateAdvisories(currentAdvisory, advisories);
        } else {
            getSupportFragmentManager().beginTransaction().
                    setCustomAnimations(R.anim.slide_up_enter, R.anim.slide_down_exit).
                    add(R.id.fragment_container, SelectedAdvisoriesFragment.newInstance(currentAdvisory, advisories), "SelectedAdvisoriesFragment").
                    commitNowAllowingStateLoss();
        }
    }

    /**
     * Brings the controls back and calls mapView.w0 before removing the advisory fragment with the
     * same slide animation used to add it.
     */
    public void hideSelectedAdvisories() {
        if (!isAlive()) return;
        setControlsHidden(false);
        mapView.w0();
        Fragment selectedAdvisoriesToolsFragment =
                getSupportFragmentManager().findFragmentByTag("SelectedAdvisoriesFragment");
        getSupportFragmentManager().beginTransaction().
                setCustomAnimations(R.anim.slide_up_enter, R.anim.slide_down_exit).
                remove(selectedAdvisoriesToolsFragment).
                commitNowAllowingStateLoss();
    }

    /**
     * Records the geometry, buffer and altitude and the current zoom, then hides any advisory
     * panel. The drawing fragment is pushed onto the back stack under its TAG, which is what lets
     * exitDrawMode, enterFlightMode and onCreate pop it by that name. An altitude of 0 leaves the
     * command center's altitude unchanged. The mapView.q0 call here is matched by mapView.e0 when
     * leaving draw mode, the same pairing onStop and onStart use.
     */
    public final void enterDrawMode(DalreRaGeometry geometry, float buffer, float altitude) {
        if (!isAlive()) return;
        mode = Mode.Draw;
        drawnGeometry = geometry;
        drawBuffer = buffer;
        drawAltitude = altitude;

        savedZoom = currentMap().y().zoom;

        DrawingToolsFragment drawingToolsFragment = DrawingToolsFragment.newInstance(geometry, buffer);
        Fragment selectedAdvisoriesToolsFragment = getSupportFragmentManager().findFragmentByTag("SelectedAdvisoriesFragment");

        if (selectedAdvisoriesToolsFragment != null) {
            hideSelectedAdvisories();
        }

        avatarImageView.setVisibility(View.GONE);
        // Map overlays and the logo stay visible in draw mode only in landscape orientation; in
        // portrait they are hidden while drawing.
        setMapOverlaysEnabled(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
        bottomDrawer.setPanelHeight(getResources().getDimensionPixelSize(R.dimen.sliding_panel_draw_mode_height));
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.map_fragment_container, drawingToolsFragment, DrawingToolsFragment.TAG).addToBackStack(DrawingToolsFragment.TAG).commitAllowingStateLoss();
        final CommandCenterFragment commandCenterFragment = getCommandCenterFragment();
        commandCenterFragment.showMapMode();
        if (altitude != 0) {
            commandCenterFragment.setAltitude(altitude);
        }
        mapView.q0(this);
    }

    /**
     * Applies the flag to the map's M() settings when the map exists, and always sets the logo's
     * visibility, so the logo follows the flag even before the map is ready.
     */
    public final void setMapOverlaysEnabled(boolean enabled) {
        o map = currentMap();
        if (map != null) {
            map.M().B0(enabled);
            map.M().j0(enabled);
        }
        dalreraMapLogo.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    /**
     * Resets the draw fields to their defaults, pops the drawing fragment, returns the command
     * center to Discover and restores the default panel height and overlays. It dereferences both
     * the command center fragment and the map without checks.
     */
    public final void exitDrawMode() {
        mode = Mode.Discover;
        drawnGeometry = null;
        drawBuffer = 0f;
        drawAltitude = 0f;

        getSupportFragmentManager().popBackStackImmediate(DrawingToolsFragment.TAG, FragmentManager.POP_BACK_STACK_INCLUSIVE);

        getCommandCenterFragment().startDiscoverMode();
        currentMap().t0(0, 0, 0, 0);
        avatarImageView.setVisibility(View.VISIBLE);
        setMapOverlaysEnabled(true);
        bottomDrawer.setPanelHeight(getResources().getDimensionPixelSize(R.dimen.sliding_panel_default_height));
        mapView.e0(this);
    }

    /**
     * Disables panel dragging and clears and pops any drawing fragment. replace puts
     * FlightControlsFragment into the bottom container, so getCommandCenterFragment returns null
     * until resetToDiscover adds a new one. The saved mode lets refreshSession restore InFlight on
     * the next launch.
     */
    public final void enterFlightMode(String flightId) {
        mode = Mode.InFlight;
        avatarImageView.setVisibility(View.VISIBLE);
        setMapOverlaysEnabled(true);
        bottomDrawer.setPanelHeight(getResources().getDimensionPixelSize(R.dimen.sliding_panel_flight_mode_height));
        bottomDrawer.setTouchEnabled(false);
        DrawingToolsFragment drawingToolsFragment = getDrawingToolsFragment();
        if (drawingToolsFragment != null) {
            drawingToolsFragment.clearAllDrawers();
            getSupportFragmentManager().popBackStackImmediate(DrawingToolsFragment.TAG, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
        FlightControlsFragment fragment = FlightControlsFragment.newInstance(flightId);

        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment, FlightControlsFragment.TAG).commitNowAllowingStateLoss();
        mapView.q0(this);

        UserPreferences.setSavedMode(R.string.settings_value_mode_in_flight);
    }

    /**
     * Builds a new CommandCenterFragment with commitNow so it is attached before startDiscoverMode
     * is called on it. It then restores the default panel height, turns panel touch back on and
     * stores Discover as the saved mode.
     */
    public void resetToDiscover() {
        mode = Mode.Discover;
        CommandCenterFragment commandCenterFragment = new CommandCenterFragment();
        getSupportFragmentManager().
                beginTransaction()
                .replace(R.id.fragment_container, commandCenterFragment, CommandCenterFragment.TAG)
                .commitNowAllowingStateLoss();
        commandCenterFragment.startDiscoverMode();
        bottomDrawer.setPanelHeight(getResources().getDimensionPixelSize(R.dimen.sliding_panel_default_height));
        bottomDrawer.setTouchEnabled(true);
        mapView.e0(this);

        UserPreferences.setSavedMode(R.string.settings_value_mode_discover);
    }

    /**
     * InFlight is set before the request, so a second call while loading returns at once. With a
     * flight, enterFlightMode runs from the progress dialog's finish listener; a null flight or an
     * error reverts mode and the saved mode to Discover. Draw and Discover both add the Discover
     * fragments with add, not replace.
     */
    public final void switchMode(Mode newMode) {
        switch (newMode) {
            case InFlight:
                if (mode == Mode.InFlight) {
                    return;
                }
                mode = Mode.InFlight;
                final TimedProgressDialog progress =
                        TimedProgressDialog.showProgress(MainActivity.this, getString(R.string.loading_flight), 2000);

                e_2.E(new b_2<DalreRaFlight>() {


                    public void b(DalreRaException e) {
                        if (!isAlive()) {
                            return;
                        }
                        progress.dismiss();
                        mode = Mode.Discover;
                        UserPreferences.setSavedMode(R.string.settings_value_mode_discover);
                    }

                    public void c(final DalreRaFlight flight) {
                        if (!isAlive()) return;
                        if (flight != null) {
                            progress.setFinishListener(new TimedProgressDialog.OnFinishedListener() {
                                @Override
                                public void onFinished() {
                                    if (!isAlive()) return;
                                    startInFlightMode(MainActivity.this, flight.i());
                                }
                            });
                            progress.dismiss();
                        } else {
                            progress.dismiss();
                            mode = Mode.Discover;
                            UserPreferences.setSavedMode(R.string.settings_value_mode_discover);
                        }
                    }
                });
                break;

            case Draw:
            case Discover:
            default:
                mode = newMode;
                FragmentTransaction discoverTransaction = getSupportFragmentManager().beginTransaction();
                if (getDiscoverToolsFragment() == null) {
                    discoverTransaction.add(R.id.map_fragment_container, new DiscoverToolsFragment(), DiscoverToolsFragment.TAG);
                }
                if (getCommandCenterFragment() == null) {
                    discoverTransaction.add(R.id.fragment_container, new CommandCenterFragment(), CommandCenterFragment.TAG);
                }
                discoverTransaction.commitNowAllowingStateLoss();

                break;
        }
    }

    public final void login(final l_2 callback) {
        e_2.s0(this, new l_2() {
            @Override
            public void a(DalreRaException e) {
                if (!isAlive()) return;
                a_2.d(e, "Login error");
                if (callback != null) {
                    callback.a(e);
                }
            }

            @Override
            public void b(DalreRaPilot pilot) {
                // If login finishes after the activity has died, a new MainActivity is started
                // with the pilot in pilot_extra, the extra onNewIntent reads, and the rest of this
                // handler is skipped.
                if (!isAlive()) {
                    Intent intent = new Intent(MainActivity.this, MainActivity.class);
                    intent.putExtra("pilot_extra", pilot);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    MainActivity.this.startActivity(intent);
                    return;
                }

                applyPilotFromLogin(MainActivity.this, pilot);
                if (!TextUtils.isEmpty(pilot.c())) {
                    FirebaseAnalytics.getInstance(MainActivity.this).setUserId(pilot.c());
                } else {
                    FirebaseAnalytics.getInstance(MainActivity.this).setUserId(pilot.l());
                }
                // The caller's callback runs after the pilot is saved and the analytics id is set.
                // That is why createFlightFromGeometry's retry sees b.a.b.c_2.c as true on its
                // second pass.
                if (callback != null) {
                    callback.b(pilot);
                }

                InsuranceController insuranceController = new InsuranceController(MainActivity.this);
                insuranceController.checkHasPolicy(new InsuranceController.InsuranceCallback<Boolean>() {
                    @Override
                    public void onResult(Boolean result) {
                        refreshNavigationMenu(MainActivity.this);
                    }
                });
            }
        });
    }

    /**
     * Does nothing unless b.a.b.c_2.c reports true. A failure logs the user out through the full
     * logoutUser path. On success, a saved InFlight mode is restored through switchMode, and the
     * pilot's identifier is set as the analytics user id.
     */
    public final void refreshSession() {
        if (!b.a.b.c_2.c(this)) {
            return;
        }

        e_2.m0(new b_2<Void>() {
            @Override
            public void b(DalreRaException e) {
                if (!isAlive()) return;
                logoutFromMenu(MainActivity.this);
                a_2.d(e, "Refreshing access token failed");
            }

            @Override
            public void c(Void response) {
                if (!isAlive()) return;

                String mode = UserPreferences.getMode();

                if (getString(R.string.settings_value_mode_in_flight).equals(mode)) {
                    setMode(MainActivity.this, Mode.InFlight);
                }
                e_2.W(new b.a.b.m.a.o<DalreRaPilot>() {

                    @Override
                    public void c(DalreRaPilot pilot) {
                        if (pilot == null) {
                            return;
                        }

                        if (!TextUtils.isEmpty(pilot.c())) {
                            FirebaseAnalytics.getInstance(MainActivity.this).setUserId(pilot.c());
                        } else {
                            FirebaseAnalytics.getInstance(MainActivity.this).setUserId(pilot.l());
                        }
                    }
                });
            }
        });
    }

    /**
     * A plan that arrives during a flight first calls e_2.m(), resets to Discover and marks Draw
     * as the saved mode. The finish listener repeats that check for the case where mode changed
     * while the dialog was up.
     */
    public final void createFlightFromPlan(final DalreRaFlightPlan plan) {
        if (mode.equals(Mode.InFlight)) {
            e_2.m();
            resetToDiscover();

            UserPreferences.setSavedMode(R.string.settings_value_mode_draw);
        }

        TimedProgressDialog progressDialog = TimedProgressDialog
                .showProgressWithListener(this, getString(R.string.creating_flight_plan), 2000,
                        new TimedProgressDialog.OnFinishedListener() {
                            @Override
                            public void onFinished() {
                                if (mode.equals(Mode.InFlight)) {
                                    e_2.m();
                                    resetToDiscover();
                                    UserPreferences.setSavedMode(R.string.settings_value_mode_draw);
                                }
                                // start create
                                try {
                                    CommandCenterFragment commandCenterFragment = commandCenterOf(MainActivity.this);
                                    if (commandCenterFragment != null) {

                                        // Apply filter
                                        commandCenterFragment.applyPreferredRulesets(new HashSet<String>(
                                                plan.n()));

                                        float altitude = plan.k() > 0 ?
                                                plan.k() :
                                                0f;
                                        float buffer = plan.e() > 0 ? plan.e() : 0f;
                                        DalreRaGeometry geometry = DalreRaGeometry.c(
                                                new JSONObject(plan.j()).getJSONObject("geometry"));
                                        createFlightFromGeometry(geometry, buffer, altitude);
                                    }
                                } catch (JSONException e) {
                                    a_2.d(e, "Unable to parse flight geometry");
                                }
                            }
                        });
        progressDialog.dismiss();
    }

    /**
     * Entry point for all DeepLink flow when a mode of CreateFlight is present
     */
    public static void onFlightPlanReceived(MainActivity self, DalreRaFlightPlan plan) {

        self.createFlightFromPlan(plan);
    }

    /**
     * Builds one format per top-level key of the remote config JSON, but stores each under
     * featureFormat.b() rather than under the raw key. Invalid JSON yields an empty map, or a
     * partial one if the failure happens mid-way; startFlight looks up the "altitude" entry.
     */
    public final Map<String, b.a.b.l.k.a_2> parseFlightFeatureFormats() {
        Map<String, b.a.b.l.k.a_2> flightFeatureFormats = new HashMap<>();

        String jsonString = remoteConfig.getString("flight_features_formatting");
        try {
            JSONObject flightFeaturesRoot = new JSONObject(jsonString);
            Iterator<String> keys = flightFeaturesRoot.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                b.a.b.l.k.a_2 featureFormat =
                        new b.a.b.l.k.a_2(key, flightFeaturesRoot.optJSONObject(key));
                flightFeatureFormats.put(featureFormat.b(), featureFormat);
            }
        } catch (JSONException e) {
            a_2.j(e, "Parsing flight features formatting");
        }
        return flightFeatureFormats;
    }

    public void createFlightFromGeometry(final DalreRaGeometry geometry, final float buffer, final float altitude) {

        // Requires a logged-in user; with a DJI controller connected the flight starts right away
        if (b.a.b.c_2.c(this)) {
            // A connected controller skips drawing and starts a flight at once. In InFlight mode
            // without a controller, neither branch applies and the call does nothing.
            if (isDjiConnected()) {
                startFlight();
            } else {
                if (mode == Mode.Discover) {
                    enterDrawMode(geometry, buffer, altitude);
                } else if (mode == Mode.Draw) {
                    getCommandCenterFragment().launchFlightPlan();
                }
            }
        } else {
            // When the check is false, login runs first, and on success the same geometry, buffer
            // and altitude are retried. A login failure drops the request silently.
            MainActivity.this.login(new l_2() {
                @Override
                public void a(DalreRaException e) {

                }

                @Override
                public void b(DalreRaPilot pilot) {
                    createFlightFromGeometry(geometry, buffer, altitude);
                }
            });
        }
    }

    public final void startFlight() {
        // On a device where AppUtils.isLegacyDevice() is false, the device details are recorded as
        // Crashlytics keys together with a non-fatal exception, a dialog is shown and no flight
        // starts.
        if (!AppUtils.isLegacyDevice()) {
            FirebaseCrashlytics.getInstance().setCustomKey("Device", Build.DEVICE);
            FirebaseCrashlytics.getInstance().setCustomKey("Brand", Build.BRAND);
            FirebaseCrashlytics.getInstance().setCustomKey("Model", Build.MODEL);
            FirebaseCrashlytics.getInstance().setCustomKey("Release", Build.VERSION.RELEASE);
            FirebaseCrashlytics.getInstance().recordException(new Exception("DJI not supported by this device/OS"));
            if (AppUtils.isQOrLater()) {
                new AlertDialog.Builder(this)
                        .setTitle("Flying with DJI")
                        .setMessage("Flying with DJI is not available at this time. Please try again later.")
                        .setNeutralButton(android.R.string.ok, null)
                        .show();
            } else {
                new AlertDialog.Builder(this)
                        .setTitle("Flying with DJI")
                        .setMessage("Flying with DJI is not available at this time. Please try again later.")
                        .setNeutralButton(android.R.string.ok, null)
                        .show();
            }
            return;
        }

        Location location = getLastLocation();
        // A flight needs a last known location; without one the user is asked to wait and nothing
        // is launched.
        if (location == null) {
            showMessage("Waiting for GPS location...");
            return;
        }
        DalreRaFlightPlan flightPlan;
        // During a flight, the plan held by FlightControlsFragment is reused. Otherwise a new plan
        // is built around the current location and the selected rulesets, and a null ruleset list
        // aborts quietly.
        if (mode == Mode.InFlight && getFlightControlsFragment() != null && getFlightControlsFragment().getFlightPlan() != null) {
            flightPlan = getFlightControlsFragment().getFlightPlan();
        } else {
            flightPlan = new DalreRaFlightPlan();
            flightPlan.F(e_2.e0());
            Coordinate coordinate = new Coordinate(location.getLatitude(), location.getLongitude());
            flightPlan.C(DalreRaGeometry.b(new DalreRaPoint(coordinate)).toString());
            flightPlan.t(304.8f);
            flightPlan.K(coordinate);
            List<DalreRaRuleset> selectedRulesets = mapView.getSelectedRulesets();
            if (selectedRulesets == null) {
                return;
            }
            ArrayList<String> dalreRaRulesetIds = new ArrayList<>();
            for (DalreRaRuleset ruleset : selectedRulesets) {
                dalreRaRulesetIds.add(ruleset.c());
            }
            flightPlan.I(dalreRaRulesetIds);
            flightPlan.H(UserPreferences.isPublicFlights());
            b.a.b.l.k.a_2 altitudeFormat = parseFlightFeatureFormats().get("altitude");
            b.a.b.l.k.a_2.a_3 formattedValue = altitudeFormat.d(UserPreferences.getMeasurementSystem());
            // Altitude is the product of the formatted value's b() and a() for the user's
            // measurement system; for example, b() of 100 and a() of 0.5 give 50.
            float altitude = (float) (formattedValue.b() * formattedValue.a());
            flightPlan.D(altitude);
            // The default flight lasts 4 × 60 × 60 × 1000 = 14,400,000 ms, and the end time is set
            // that far from now.
            flightPlan.v(4 * 60 * 60 * 1000);
            flightPlan.w(new Date(System.currentTimeMillis() + (4 * 60 * 60 * 1000)));
        }
        startActivityForResult(
                FlyActivity.createFlyIntent(this, flightPlan, mapView.getSelectedRulesets()),
                13
        );
    }


    public void forwardFlightDetails(Coordinate coordinate, float radius, JSONObject details) {
        getCommandCenterFragment().setFlightGeometry(coordinate, radius, details);
    }


    /**
     * Looks up the full agreement by the current id and shows its text in a dialog that cannot be
     * cancelled. A one-element array holds the text because the anonymous callback can only
     * capture effectively final locals.
     */
    public void showTermsDialog() {

        final String[] text = new String[1];
        e_2.o(currentAgreement.c(), new b_2<Agreement>() {
            @Override
            public void c(Agreement response) {
                text[0] = response.b();

                AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                LayoutInflater layoutInflater = getLayoutInflater();
                View dialogView = layoutInflater.inflate(R.layout.terms_and_conditions_alert_dialog, null);
                builder.setView(dialogView);
                text[0] = text[0] + "\r\n\r\nIF YOU DO NOT AGREE TO THESE TERMS, STOP USING AND UNINSTALL THIS APP.\n";

                builder.setPositiveButton(R.string.intro_skyguide_accept, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Logged-in users have acceptance passed to e_2.c. Others get the id and
                        // version stored locally; fetchAgreements compares them on later launches
                        // and submits them once the user is logged in.
                        if (b.a.b.c_2.c(MainActivity.this)) {
                            a_2.i("Agree to agreement");
                            e_2.c(currentAgreement.c(),
                                    new b_2<Void>() {
                                        @Override
                                        public void c(Void response) {

                                        }

                                        @Override
                                        public void b(DalreRaException e) {
                                            a_2.d(e, "Unable to submit agreement");
                                            UserPreferences.setHasAcceptedTerms(true);
                                            UserPreferences.setCachedAcceptedId(currentAgreement.c());
                                            UserPreferences.setCachedAcceptedVersion(currentAgreement.d());
                                            AppUtils.showToast(MainActivity.this, "Unable to submit agreement. It will be sent again later.");
                                        }
                                    });
                        } else {
                            UserPreferences.setHasAcceptedTerms(true);
                            UserPreferences.setCachedAcceptedId(currentAgreement.c());
                            UserPreferences.setCachedAcceptedVersion(currentAgreement.d());
                            dialog.dismiss();
                        }
                    }
                });

                builder.setCancelable(false);
                final AlertDialog dialog = builder.create();
                dialog.show();
                // Accept starts disabled and is enabled from the scroll listener, or at once
                // when the text fits without scrolling.
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
                ((TextView) dialog.findViewById(R.id.termsAndConditionsText)).setText(text[0]);
                ((TextView) dialog.findViewById(R.id.termsAndConditionsText)).setMovementMethod(LinkMovementMethod.getInstance());
                final ScrollView scrollView = (ScrollView) dialog.findViewById(R.id.termsAndConditionsScrollView);
                scrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
                    @Override
                    public void onScrollChanged() {
                        // Every scroll first disables Accept and then re-enables it only at the
                        // exact bottom, so scrolling back up locks it again. For example, a child
                        // bottom of 2400 with view height 800 and scrollY 1600 gives diff 0.
                        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
                        View view = (View) scrollView.getChildAt(scrollView.getChildCount() - 1);

                        int diff = (view.getBottom() - (scrollView.getHeight() + scrollView.getScrollY()));

                        if (diff == 0) {
                            a_2.i("Bottom reached");
                            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(true);
                        }
                    }
                });
                scrollView.post(new Runnable() {
                    @Override
                    public void run() {
                        View view = scrollView.getChildAt(scrollView.getChildCount() - 1);
                        if (view != null && view.getBottom() <= scrollView.getHeight() + scrollView.getScrollY()) {
                            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(true);
                        }
                    }
                });
            }

            @Override
            public void b(DalreRaException e) {
            }
        });
    }

    /**
     * Results come back in the request code 21 branch, where the result code selects the temporal
     * filter range.
     */
    public void openTimeFilter() {
        startActivityForResult(new Intent(MainActivity.this, FilterByScheduleActivity.class), 21);
    }

    /**
     * Layer and source ids shared by drawPublicFlights and removePublicFlightsLayer, so both
     * always address the same style objects.
     */
    private static class Keys {
        static final String PUBLIC_FLIGHTS_LAYER = "public_flights_layer";
        static final String PUBLIC_FLIGHTS_SOURCE = "public_flights_source";
    }

    /**
     * Image names registered on the style in onMapLoaded; the public-flights symbol layer refers
     * to CURRENT_FLIGHT_MARKER_IMG by name.
     */
    private static class StyleKeys {
        static final String CURRENT_FLIGHT_MARKER_IMG = "current-flight-img";
        static final String FUTURE_FLIGHT_MARKER_IMG = "future-flight-img";
    }

    /**
     * Static forwarders let the anonymous callbacks above reach instance methods through an
     * explicit MainActivity reference; each simply delegates.
     */
    public static CommandCenterFragment commandCenterOf(MainActivity self) {
        return self.getCommandCenterFragment();
    }

    public static DiscoverToolsFragment discoverToolsOf(MainActivity self) {
        return self.getDiscoverToolsFragment();
    }


    public static void showPublicFlights(MainActivity self, List flights) {
        self.drawPublicFlights(flights);
    }

    public static void hidePublicFlights(MainActivity self) {
        self.removePublicFlightsLayer();
    }

    public static void refreshPublicFlights(MainActivity self) {
        self.fetchPublicFlights();
    }

    public static void refreshNavigationMenu(MainActivity self) {
        self.refreshNavigationMenu();
    }

    /**
     * Rebuilds the drawer from scratch for the current login state and drops the insurance item
     * when it is unavailable. The avatar is reset to the default image before any remote avatar
     * load.
     */
    public final void refreshNavigationMenu() {
        boolean loggedIn = b.a.b.c_2.c(this);

        navigationView.getMenu().clear();
        navigationView.inflateMenu(loggedIn ? R.menu.drawer_logged_in : R.menu.drawer_logged_out);
        if (!InsuranceController.isInsured(this)) {
            navigationView.getMenu().removeItem(R.id.nav_insurance);
        }

        View header = navigationView.getHeaderView(0);
        header.findViewById(R.id.profile_info).setVisibility(loggedIn ? View.VISIBLE : View.GONE);
        ((TextView) header.findViewById(R.id.name)).setText(UserPreferences.getName());
        avatarImageView.setImageResource(R.drawable.profile_default);
        final ImageView profileImage = (ImageView) header.findViewById(R.id.profile_image);
        String avatarUrl = UserPreferences.getProfileImage();

        if (!TextUtils.isEmpty(avatarUrl)) {
            RequestBuilder<Drawable> request =
                    com.bumptech.glide.Glide.with(this)
                            .load(avatarUrl);

            // Returning true on success tells Glide the listener handled the resource, so the
            // listener sets it on both the header image and the avatar button itself. Returning
            // false on failure lets Glide's normal failure handling run.
            request.listener(
                    new com.bumptech.glide.request.RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            a_2.d(e, "GlideError");
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            if (!isAlive()) return false;

                            if (profileImage != null && resource != null) {
                                profileImage.setImageDrawable(resource);
                            }

                            if (avatarImageView != null && resource != null) {

                                avatarImageView.setImageDrawable(resource);
                            }

                            return true;
                        }
                    }
            );
            request.apply(new com.bumptech.glide.request.RequestOptions().placeholder(R.drawable.profile_default));
            request.into(profileImage);
        } else {
            // With no avatar URL the default image is set now and again 1500 ms later, if the
            // activity is still alive.
            new Handler().postDelayed(
                    new Runnable() {
                        @Override
                        public void run() {
                            if (!isAlive()) return;
                            avatarImageView.setImageResource(R.drawable.profile_default);
                        }
                    }, 1500L
            );
            avatarImageView.setImageResource(R.drawable.profile_default);
        }
    }

    public static void loginFromResume(MainActivity self, l_2 callback) {
        self.login(callback);
    }

    public static void setDjiConnection(MainActivity self, boolean isConnected) {
        self.setDjiConnected(isConnected);
    }

    public static void startInFlightMode(MainActivity self, String savedFlightId) {
        self.enterFlightMode(savedFlightId);
    }

    public static void setMode(MainActivity self, Mode inFlight) {
        self.switchMode(inFlight);
    }

    public static void logoutFromMenu(MainActivity self) {
        self.logoutUser();
    }

    /**
     * Clears the stored user, leaves flight mode if active, removes the analytics user id, signs
     * out of SettingsRepository and clears the insurance policy. The logged-out drawer menu is
     * built last, after all this state is gone.
     */
    public final void logoutUser() {

        e_2.O().j0();

        UserPreferences.clearUserSession();

        if (mode == Mode.InFlight) {
            resetToDiscover();
        }
        FirebaseAnalytics.getInstance(MainActivity.this).setUserId(null);
        SettingsRepository.getInstance().signOut();
        InsuranceController.clearSession(MainActivity.this);
        refreshNavigationMenu();
    }

    public static void applyPilotFromLogin(MainActivity self, DalreRaPilot pilot) {
        self.applyPilotLogin(pilot);
    }

    /**
     * Saves the pilot before refreshing, because refreshNavigationMenu reads the name and avatar
     * URL from UserPreferences.
     */
    public final void applyPilotLogin(final DalreRaPilot pilot) {
        UserPreferences.saveLoggedInPilot(pilot);
        refreshNavigationMenu();

    }

    /**
     * Applies result from profile edit page.
     */
    public final void applyPilotResult(final DalreRaPilot pilot) {
        UserPreferences.saveLoggedInPilot(pilot);
        refreshNavigationMenu();
    }
}
