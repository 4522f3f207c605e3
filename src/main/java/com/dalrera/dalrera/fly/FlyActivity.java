/*
 * Runs the in-flight screen for a connected aircraft: a map and a camera view that swap places on
 * tap, a flight plan that is evaluated, created, submitted and ended on the server, and position
 * updates fed to telemetry and geofencing. Setup waits on two asynchronous events, the
 * active-flight lookup started in onCreate, which ends in markActivityReady, and onProductReady,
 * which calls markMapReady, and the full layout is built only when both have happened. The plan,
 * evaluation, briefing and flightSubmitted flag are shared state changed by server callbacks, by
 * EvaluationCallback and FlightPlanCallback, and by aircraft events such as onRotorsStarted,
 * onUpdate and onLanding.
 */
package com.dalrera.dalrera.fly;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import app.drone.flight.Annunciator;
import app.drone.flight.BaseFlightActivity;
import app.drone.flight.DjiModelMatcher;
import app.airspace.objects.FlightPlanAirspaceSource;
import app.airspace.objects.MapAirspaceSource;
import app.airspace.feed.AirspaceSource;
import app.flightplan.CircleFlightPlan;
import app.geofence.GeofenceEvaluator;
import app.ui2.TapTargetHelper;
import app.ui2.ThrottledClickListener;
import app.util2.AppToast;
import app.util2.UserPreferences;
import app.util.AppUtils;
import app.util3.JsonUtils;
import app.util3.RulesetSerializer;
import app.util3.RulesetStatusCalculator;

import com.app.core.ErrorReporter;
import sdk.network.callback.ApiCallback;
import app.network.callback.ErrorListener;
import app.network.callback.ResultCallback;
import lib.sdk.core.network.services.ApiClient;
import b.g.d.b0.b.c_2;
import b.g.d.v.d0;
import b.g.d.v.o;
import b.g.d.v.s;

import com.dalrera.dalrera.R;
import com.dalrera.dalrera.activities.FlightSummaryActivity;
import com.dalrera.dalrera.activities.FlySettingsActivity;
import com.dalrera.dalrera.geofencing.GeofencingAlertResolver;
import com.dalrera.dalrera.views.BufferSliderView;
import com.dalrera.dalrera.views.Scratchpad;
import com.dalrera.airmapsdk.DalreRaException;
import com.dalrera.airmapsdk.models.aircraft.DalreRaAircraft;
import com.dalrera.airmapsdk.models.aircraft.DalreRaAircraftModel;
import com.dalrera.airmapsdk.models.flight.DalreRaEvaluation;
import com.dalrera.airmapsdk.models.flight.DalreRaFlight;
import com.dalrera.airmapsdk.models.flight.DalreRaFlightBriefing;
import com.dalrera.airmapsdk.models.flight.DalreRaFlightPlan;
import com.dalrera.airmapsdk.models.rules.DalreRaJurisdiction;
import com.dalrera.airmapsdk.models.rules.DalreRaRule;
import com.dalrera.airmapsdk.models.rules.DalreRaRuleset;
import com.dalrera.airmapsdk.models.shapes.DalreRaGeometry;
import com.dalrera.airmapsdk.models.shapes.DalreRaPoint;
import com.dalrera.airmapsdk.models.shapes.DalreRaPolygon;
import com.dalrera.airmapsdk.models.status.DalreRaAirspaceStatus;
import com.dalrera.airmapsdk.networking.services.MappingService;
import com.dalrera.airmapsdk.networking.services.TelemetryService;
import com.dalrera.airmapsdk.ui.views.DalreRaMapView;
import com.dalrera.geofencingsdk.status.GeofencingStatus;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.mapbox.geojson.Feature;
import com.mapbox.geojson.Point;
import com.mapbox.geojson.Polygon;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.geometry.LatLngBounds;
import com.mapbox.mapboxsdk.style.layers.FillLayer;
import com.mapbox.mapboxsdk.style.layers.LineLayer;
import com.mapbox.mapboxsdk.style.layers.SymbolLayer;
import com.mapbox.mapboxsdk.style.sources.GeoJsonSource;

import dji.common.flightcontroller.FlightControllerState;
import dji.common.flightcontroller.LocationCoordinate3D;
import dji.sdk.products.Aircraft;
import dji.ux.widget.FPVOverlayWidget;
import dji.ux.widget.FPVWidget;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import logging.core.AppLog;

import okhttp3.Call;

public class FlyActivity extends BaseFlightActivity implements s, DalreRaMapView.l_2 {

    public AppToast notifier;

    /**
     * Read from the intent in onCreate and later replaced by the active flight's plan, by a copy
     * in createNewFlightPlan, or by a plan returned from the briefing screen; many methods
     * dereference it without a null check.
     */
    public DalreRaFlightPlan flightPlan;
    public DalreRaFlightBriefing flightBriefing;
    /**
     * Set by EvaluationCallback or by the evaluation request in onCreate; openBriefing does
     * nothing while this or flightBriefing is still null.
     */
    public DalreRaEvaluation evaluation;
    /**
     * Passed both to the map options and to the briefing screen, so both see the same rulesets.
     */
    public ArrayList<DalreRaRuleset> rulesets;
    public o mapboxMap;

    /**
     * These two flags gate initializeMapLayout: whichever of markMapReady and markActivityReady
     * runs second builds the layout.
     */
    public boolean mapReady = false;
    public boolean activityReady = false;
    /**
     * True when the plan already has an i() at start, when an active flight was found, or from the
     * start of submitFlight; set back to false when submission fails. It hides the buffer controls
     * and switches updateMapCamera to the polygon view.
     */
    public boolean flightSubmitted = false;
    /**
     * Latest state from onUpdate, read by isFlying.
     */
    public FlightControllerState flightControllerState;

    public CircleFlightPlan flightRouteRenderer;
    public Annunciator alertHandler;
    public Scratchpad scratchpad;
    public BufferSliderView bufferSlider;
    /**
     * Holds the landing dialog while it is showing, so a new takeoff in onRotorsStarted can
     * dismiss it; cleared by its dismiss listener.
     */
    public Dialog endFlightDialog;
    /**
     * The last buffer patch in flight; updateFlightPlan cancels it before sending another, so only
     * the newest buffer value completes.
     */
    public Call patchCall;

    /**
     * Reports flying when the last controller state says flying or motors on, and otherwise defers
     * to BaseFlightActivity.
     */
    @Override
    public boolean isFlying() {
        if (flightControllerState != null && (flightControllerState.isFlying() || flightControllerState.areMotorsOn())) {
            AppLog.debug("isFlying: true");
            return true;
        } else {
            return super.isFlying();
        }
    }

    public DalreRaMapView mapView;

    public View sliderContainer;
    public View telemetryContainer;
    public RelativeLayout flyControlsContainer;
    public FrameLayout windowContainer;
    public RelativeLayout cameraMapContainer;
    public FPVWidget fpvWidget;
    public FPVOverlayWidget fpvOverlayWidget;
    public View briefingButton;
    public ImageView statusIconView;
    public ImageButton annunciatorButton;
    /**
     * One intent reused for every setResult call, so extras such as "still_in_flight" and
     * "disconnected" accumulate and the caller receives the last value of each.
     */
    public Intent resultIntent = new Intent();

    /**
     * Created by setupGeofencing and stopped and set to null in onStop; onUpdate feeds it
     * positions while the aircraft flies.
     */
    public GeofenceEvaluator geofencingController;
    public GeofencingAlertResolver geofencingResolver;

    /**
     * Basic callback for making API calls related to a flight
     */
    public final ErrorListener flightCallback = new ErrorListener() {
        @Override
        public void onError(DalreRaException e) {
            AppLog.exception(e, "Unable to get complete brief (evaluate, create flight plan, get brief)");
        }
    };

    /**
     * Rulesets are serialized here and read back in onCreate as an ArrayList through
     * getSerializableExtra, so the serialized form must cast to ArrayList<DalreRaRuleset>.
     */
    public static Intent createFlyIntent(Context c, final DalreRaFlightPlan flightPlan, final List<DalreRaRuleset> rulesets) {
        Intent intent = new Intent(c, FlyActivity.class);
        // The plan travels as a Serializable extra and is read back with getSerializableExtra in
        // onCreate.
        intent.putExtra("flight_plan", flightPlan);
        intent.putExtra("rulesets", RulesetSerializer.serialize(rulesets));
        return intent;
    }

    /**
     * These static helpers are the entry points EvaluationCallback and FlightPlanCallback use;
     * both checks are only isAlive.
     */
    public static boolean isActiveForFlightPlan(FlyActivity activity) {
        return activity.isAlive();
    }

    public static boolean isActiveForEvaluation(FlyActivity activity) {
        return activity.isAlive();
    }

    public static DalreRaEvaluation getEvaluation(FlyActivity activity) {
        return activity.evaluation;
    }

    /**
     * Returns the value it stores, unchanged.
     */
    public static DalreRaEvaluation setEvaluation(FlyActivity activity, DalreRaEvaluation evaluation) {
        activity.evaluation = evaluation;
        return evaluation;
    }

    public static DalreRaFlightPlan getFlightPlan(FlyActivity activity) {
        return activity.flightPlan;
    }

    /**
     * Thin static wrappers so the callback classes can reach loadBriefing and submitFlight.
     */
    public static void fetchBriefing(FlyActivity activity, ErrorListener callback) {
        activity.loadBriefing(callback);
    }

    public static void submitFlightPlan(FlyActivity activity) {
        activity.submitFlight();
    }

    /**
     * Shows a loading layout first; the real layout replaces it in initializeMapLayout once both
     * the active-flight lookup and the product-ready event have happened.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_fly_loading);

        // Full brightness and keep-screen-on hold for as long as this window is shown.
        WindowManager.LayoutParams layout = getWindow().getAttributes();
        layout.screenBrightness = 1f;
        getWindow().setAttributes(layout);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Depends on createFlyIntent's serialized form casting to ArrayList.
        rulesets = (ArrayList<DalreRaRuleset>) getIntent().getSerializableExtra("rulesets");
        flightPlan = (DalreRaFlightPlan) getIntent().getSerializableExtra("flight_plan");
        notifier = new AppToast(this);
        // Every path through this lookup ends in markActivityReady, so the layout waits for its
        // answer. An error or no active flight keeps the plan from the intent; an active flight
        // makes its server plan the current one.
        ApiClient.getCurrentFlight(new ApiCallback<DalreRaFlight>() {
            @Override
            public void onError(DalreRaException e) {
                notifier.showMessage(getString(R.string.error_message_generic));
                flightPlan = (DalreRaFlightPlan) getIntent().getSerializableExtra("flight_plan");
                markActivityReady();
                AppLog.exception(e, "Error checking active flight");
            }

            @Override
            public void onSuccess(final DalreRaFlight activeFlight) {
                if (activeFlight != null) {
                    // The active flight's i() is used to fetch the plan that belongs to it.
                    ApiClient.getFlightPlanByFlightId(activeFlight.i(), new ApiCallback<DalreRaFlightPlan>() {
                        @Override
                        public void onError(DalreRaException e) {
                            notifier.showMessage(getString(R.string.error_message_generic));
                            flightPlan = (DalreRaFlightPlan) getIntent().getSerializableExtra("flight_plan");
                            markActivityReady();
                            AppLog.exception(e, "Error retrieving flight plan for current flight id: %s", activeFlight.i());
                        }

                        @Override
                        public void onSuccess(DalreRaFlightPlan result) {
                            // The server's plan replaces the intent plan, and it counts as
                            // submitted because it belongs to a running flight.
                            flightPlan = result;
                            flightSubmitted = true;
                            markActivityReady();
                        }
                    });
                } else {
                    flightPlan = (DalreRaFlightPlan) getIntent().getSerializableExtra("flight_plan");
                    markActivityReady();
                }
            }
        });


        // Runs with the intent plan right away, before the lookup above answers. An empty i()
        // starts the evaluate-and-create chain without submitting; a present i() marks the plan
        // submitted, fetches a fresh evaluation for the briefing screen and loads the briefing.
        if (TextUtils.isEmpty(flightPlan.i())) {
            createFlightPlan(false);
        } else {
            flightSubmitted = true;

            // The polygon is built from the plan's p() and e(), the same way createFlightPlan
            // builds it.
            DalreRaPolygon circlePolygon = DalreRaGeometry.a(new DalreRaPoint(flightPlan.p()), flightPlan.e());
            // Only the evaluation is stored here; no plan is created, since this plan already has
            // an i().
            ApiClient.evaluateFlightPlan(flightPlan.n(), circlePolygon, new ResultCallback<DalreRaEvaluation>() {
                @Override
                public void onSuccess(DalreRaEvaluation result) {
                    evaluation = result;
                }
            });

            loadBriefing(flightCallback);
        }

        // Shut down in onDestroy.
        alertHandler = new Annunciator(this);

        // The map view is created now but only placed on screen in initializeMapLayout; each
        // activity lifecycle event below is forwarded to it.
        DalreRaMapView.i_2 dalreRaMapOptions = new DalreRaMapView.i_2(rulesets);
        mapView = new DalreRaMapView(this, dalreRaMapOptions, MappingService.DalreRaMapTheme.Satellite);
        mapView.K(savedInstanceState);
        mapView.setMeasurementSystem(UserPreferences.usesMetricSystem());
        // Only the airspace status callback does any work in this listener; the others are empty.
        mapView.f0(new DalreRaMapView.k_2() {
            public DalreRaAirspaceStatus.StatusColor statusColor;

            @Override
            public void c(DalreRaMapView.MapFailure error) {
                AppLog.error("onAdvisoryStatusError");
            }

            @Override
            public void e(DalreRaAirspaceStatus airspaceStatus) {
                // The first status seeds statusColor; later ones replace it only when their d()
                // has a lower ordinal. Statuses with ordinals 2, then 0, then 1 leave it at
                // ordinal 0.
                if (statusColor == null) {
                    statusColor = airspaceStatus.d();
                }
                if (airspaceStatus.d().ordinal() < statusColor.ordinal()) {
                    statusColor = airspaceStatus.d();
                }
            }

            @Override
            public void d(ArrayList<DalreRaJurisdiction> dalreRaJurisdictions) {

            }

            @Override
            public void n(List<DalreRaRuleset> newRules, List<DalreRaRuleset> deprecatedRules) {

            }

            @Override
            public void g() {

            }
        });

        mapView.C(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // g0 here is paired with s0 in onStop, both given this activity.
        mapView.Q();
        mapView.g0(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        mapView.R();
        mapView.s0(this);
        AppLog.debug("onStop");

        // Geofencing stops whenever the screen is not visible; onMapLoaded or the settings result
        // in onActivityResult can set it up again.
        if (geofencingController != null) {
            geofencingController.stop();
            geofencingController = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mapView.L();
        alertHandler.shutdown();
        AppLog.debug("onDestroy");
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapView.M();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.P(outState);
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.N();
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.O();
        FirebaseCrashlytics.getInstance().setCustomKey("latest-map-activity", "FlyActivity");
    }

    /**
     * Either call order works; initializeMapLayout runs from the second call of the pair.
     */
    public void markMapReady() {
        mapReady = true;
        if (activityReady) initializeMapLayout(); // Run the code that requires both
    }

    public void markActivityReady() {
        activityReady = true;
        if (mapReady) initializeMapLayout(); // Run the code that requires both
    }

    /**
     * The map-ready flag is set from the product-ready event, not from a map callback.
     */
    @Override
    public void onProductReady() {
        markMapReady();
    }

    /**
     * Builds the flying layout once both readiness flags are set. Views looked up here stay null
     * until then, which is why other methods check fields such as sliderContainer or
     * briefingButton before use.
     */
    @SuppressLint("ClickableViewAccessibility")
    public void initializeMapLayout() {
        setContentView(R.layout.activity_fly);
        scratchpad = findViewById(R.id.scratchpad);
        bufferSlider = findViewById(R.id.buffer_slider_view);
        // The slider starts at the plan's e() and is locked once the plan is submitted.
        bufferSlider.setBuffer(flightPlan.e());
        if (flightSubmitted) {
            bufferSlider.setEnabled(false);
        }
        sliderContainer = findViewById(R.id.slider_container);
        telemetryContainer = findViewById(R.id.telemetry_container);
        flyControlsContainer = findViewById(R.id.fly_controls_container);
        windowContainer = findViewById(R.id.window_container);
        cameraMapContainer = findViewById(R.id.camera_map_container);
        fpvWidget = findViewById(R.id.fpv_widget);
        fpvOverlayWidget = findViewById(R.id.fpv_overlay_widget);

        // Touches on the map are passed to windowContainer so a tap on the mini map reaches its
        // click listener; returning false still lets the map handle the gesture.
        mapView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                windowContainer.onTouchEvent(event);
                return false;
            }
        });

        // The map starts in the lower-left mini window.
        positionMiniWindow(mapView);
        cameraMapContainer.addView(mapView);
        // Each tap swaps which view fills the screen; the listener is built with 1200 as its
        // throttle value.
        windowContainer.setOnClickListener(new ThrottledClickListener(1200) {
            @Override
            public void onThrottledClick() {
                if (!isAlive()) return;
                if (fpvOverlayWidget == null || windowContainer == null || flyControlsContainer == null
                        || mapView == null || bufferSlider == null || scratchpad == null) {
                    return;
                }

                // The overlay is visible only while the camera fills the screen, so isMapMain
                // means the map becomes main after this tap. Overlay visible gives map full size,
                // camera as mini window and overlay hidden.
                boolean isMapMain = fpvOverlayWidget.getVisibility() == View.VISIBLE;
                setFullSizeLayout(isMapMain
                        ? mapView
                        : fpvWidget); // Swap the main view to fill width / height
                positionMiniWindow(isMapMain
                        ? fpvWidget
                        : mapView); // Set the smaller window to anchor the lower left hand side

                fpvOverlayWidget.setVisibility(isMapMain
                        ? View.GONE
                        : View.VISIBLE);
                fpvOverlayWidget.bringToFront(); // keeps overlay from being hidden behind camera

                // Three map settings follow isMapMain; padding is 12 dp when the map is main and 1
                // dp when it is the mini window, applied to right and bottom only.
                d0 settings = mapView.getMap().M();
                settings.N0(isMapMain);
                settings.J0(isMapMain);
                settings.v0(isMapMain);
                int padding = JsonUtils.dpToPx(FlyActivity.this, isMapMain
                        ? 12
                        : 1).intValue();
                settings.D0(
                        0, // left
                        0, // top
                        padding,  // right
                        padding // bottom
                );

                // Buffer controls are shown only when the map is main.
                updateSliderVisibility(isMapMain);
                // The camera update runs 200 ms later and checks again that the activity is alive
                // and that onMapLoaded has created flightRouteRenderer, which updateMapCamera
                // needs.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!isAlive() || mapView == null || flightRouteRenderer == null) return;
                        updateMapCamera(isMapMain);
                    }
                }, 200);
                ErrorReporter.logEvent("dji_fly", "toggle", "Map/Camera View");
            }
        });
        statusIconView = findViewById(R.id.status_icon_image_view);
        briefingButton = findViewById(R.id.briefing_button);
        briefingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openBriefing();
            }
        });

        // Opens settings with request code 17, which onActivityResult uses to set up geofencing if
        // it was skipped.
        annunciatorButton = findViewById(R.id.annunciator_button);
        annunciatorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ErrorReporter.logEvent("dji_fly", "tap", "In Flight Settings Button");
                Intent intent = new Intent(FlyActivity.this, FlySettingsActivity.class);
                startActivityForResult(intent, 17);
            }
        });

        // update brief icon since we already have the briefing
        if (flightBriefing != null) {
            // A briefing loaded before this layout existed could not color the icon, because
            // loadBriefing skips that while briefingButton is null.
            applyRuleStatus(RulesetStatusCalculator.getStatus(flightBriefing));
        } else {
            AppLog.debug("flightBriefing == null");
        }

    }

    /**
     * Keeps the map for later use; two settings are turned off and a 1 dp right and bottom padding
     * matches the mini-window state the map starts in.
     */
    @Override
    public void i(o mapboxMap) {
        FlyActivity.this.mapboxMap = mapboxMap;
        mapboxMap.M().i0(false);
        mapboxMap.M().j0(false);
        int padding = JsonUtils.dpToPx(FlyActivity.this, 1).intValue();
        mapboxMap.M().D0(0, 0, padding, padding);
    }

    /**
     * Builds the renderer from the map stored in i, then frames the plan for the mini-window
     * state.
     */
    @Override
    public void onMapLoaded() {
        flightRouteRenderer = new CircleFlightPlan(this, mapboxMap);

        updateMapCamera(false);
        // Only submitted plans get geofencing here; an unsubmitted plan gets it when submitFlight
        // succeeds.
        if (flightSubmitted && geofencingController == null) {
            setupGeofencing();
        }
    }

    @Override
    public void j(DalreRaMapView.MapFailure error) {
        AppLog.error("Map failed to load %s", error);
    }

    public final void setFullSizeLayout(View view) {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        view.setLayoutParams(layoutParams);
        view.invalidate();
    }

    /**
     * Sizes the view from the mini-window dimensions, pins it bottom-left with the same left and
     * bottom margin, and brings it to the front so it sits above the full-size view.
     */
    public final void positionMiniWindow(View view) {
        final int windowWidth = getResources().getDimensionPixelSize(R.dimen.fly_mini_window_width);
        final int windowHeight = getResources().getDimensionPixelSize(R.dimen.fly_mini_window_height);
        final int windowMargin = getResources().getDimensionPixelSize(R.dimen.fly_mini_window_margin_bottom);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(windowWidth, windowHeight);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        params.leftMargin = windowMargin;
        params.bottomMargin = windowMargin;
        view.setLayoutParams(params);
        view.invalidate();
        view.bringToFront();
    }

    /**
     * Place an arrow on the map representing the location and heading of the the aircraft at the time of last update
     */
    public final void updateFlightMarker(LatLng center, int rotation) {
        // The first call adds the marker image, source and layer; later calls find the layer and
        // only change its rotation and move the source's point.
        if (mapView == null || mapView.getMap() == null) return;
        SymbolLayer symbolLayer = (SymbolLayer) mapboxMap.K().k("flight_marker_layer");
        if (symbolLayer == null) {
            mapView.getMap().K().a("flight-img", AppUtils.getBitmapFromDrawable(this, R.drawable.current_flight_marker_icon));
            GeoJsonSource source = new GeoJsonSource("flight_marker_source", Feature.fromGeometry(
                    Point.fromLngLat(center.c(), center.b())));
            mapView.getMap().K().g(source);

            SymbolLayer drawableLayer = new SymbolLayer("flight_marker_layer", "flight_marker_source");
            drawableLayer.E(c_2.A("flight-img"), c_2.K((float) rotation));
            mapView.getMap().K().c(drawableLayer);
        } else {
            symbolLayer.k(c_2.K((float) rotation));
            GeoJsonSource source = (GeoJsonSource) mapView.getMap().K().n("flight_marker_source");
            if (source != null) {
                source.a(Feature.fromGeometry(Point.fromLngLat(center.c(), center.b())));
            }
        }
    }

    /**
     * Draws the buffer outline on the scratchpad overlay instead of the map: points from
     * CircleFlightPlan.computeCircle around the point are turned into screen points through the
     * map's J().m, so the outline follows a slider drag without touching map layers.
     */
    public final void updateBufferPolygon(LatLng point, double buffer) {
        scratchpad.clear();
        List<LatLng> circlePointList = CircleFlightPlan.computeCircle(point, buffer);
        List<PointF> points = new ArrayList<>();
        for (LatLng latlng : circlePointList) {
            points.add(mapView.getMap().J().m(latlng));
        }
        scratchpad.drawPoints(points);
        scratchpad.invalidate();
    }

    /**
     * Update the camera to the buffer circle if the flightPlan has not yet been submitted,
     * otherwise draw the submitted flight plan polygon and focus on it
     */
    public final void updateMapCamera(boolean mapVisible) {
        // A submitted plan is shown as the polygon parsed from its j() JSON; an unsubmitted one is
        // drawn as a circle by flightRouteRenderer, so this branch needs onMapLoaded to have run
        // first.
        if (flightSubmitted) {
            // The sources and layers below are added only on the first call, checked by the fill
            // layer id, and later calls reuse them without changing their geometry.
            Polygon polygon = Polygon.fromJson(flightPlan.j());
            // Initialize the source for flight plan
            if (mapboxMap.K().j("flight-plan-polygon-layer") == null) {
                GeoJsonSource polygonSource = new GeoJsonSource("flight-plan-polygon-source",
                        Feature.fromGeometry(polygon));
                mapboxMap.K().g(polygonSource);

                // the layer that displays the plan polygon
                FillLayer fillLayer = new FillLayer("flight-plan-polygon-layer", "flight-plan-polygon-source");
                fillLayer.w(
                        c_2.k(ContextCompat.getColor(this, R.color.colorAccent)),
                        c_2.n(0.5f)
                );
                // The fill is placed relative to "flight-plan-point-layer", and the outline
                // relative to the fill, both through the style's insert methods.
                mapboxMap.K().f(fillLayer, "flight-plan-point-layer");

                GeoJsonSource polylineSource = new GeoJsonSource("flight-plan-polyline-source",
                        Feature.fromGeometry(polygon));
                mapboxMap.K().g(polylineSource);

                LineLayer lineLayer = new LineLayer("flight-plan-polyline-layer", "flight-plan-polyline-source");
                lineLayer.x(
                        c_2.O(ContextCompat.getColor(this, R.color.colorPrimary)),
                        c_2.W(0.9f)
                );

                mapboxMap.K().d(lineLayer, "flight-plan-polygon-layer");
            }
            // 64 dp of padding when the map is main and 12 dp when it is the mini window; at a
            // density of 2, that is 128 or 24 pixels.
            int padding = mapVisible
                    ? JsonUtils.dpToPx(FlyActivity.this, 64).intValue()
                    : JsonUtils.dpToPx(FlyActivity.this, 12).intValue();
            // The bounds cover every vertex of every ring, and the camera is moved to them with
            // 200 passed as the second argument.
            LatLngBounds.b_2 builder = new LatLngBounds.b_2();
            for (List<Point> points : polygon.coordinates()) {
                for (final Point point : points) {
                    builder.b(new LatLng(point.latitude(), point.longitude()));
                }
            }
            mapboxMap.l(
                    b.g.d.q.b_2.e(builder.a(), padding, padding, padding, padding),
                    200
            );
        } else {
            // Draws from the plan's p().g() with e() as the buffer, then zooms with the same
            // padding on all four sides.
            flightRouteRenderer.draw(flightPlan.p().g(), flightPlan.e());
            int padding = mapVisible
                    ? JsonUtils.dpToPx(FlyActivity.this, 64).intValue()
                    : JsonUtils.dpToPx(FlyActivity.this, 12).intValue();
            flightRouteRenderer.zoomToCircle(
                    padding,
                    padding,
                    padding,
                    padding
            );
        }
    }

    /**
     * Sends the plan for submission. The UI switches to submitted state before the reply, and the
     * error path puts the flag back.
     */
    public final void submitFlight() {
        AppLog.debug("Submitting flight plan");
        // Update UI to reflect flight plan creation
        alertHandler.announceSubmittingFlight();
        // Setting the flag first makes updateSliderVisibility hide the buffer controls at once;
        // the check on sliderContainer is needed because this can run before initializeMapLayout,
        // as when FlightPlanCallback submits.
        flightSubmitted = true;
        if (sliderContainer != null) {
            updateSliderVisibility(false);
        }
        ApiClient.submitFlightPlan(flightPlan.m(), flightPlan.r(), new ApiCallback<DalreRaFlightPlan>() {
            @Override
            public void onSuccess(DalreRaFlightPlan result) {
                if (!isAlive()) return;
                // Three values from the reply are copied onto the local plan; the marker starts at
                // the reply's p().g() with heading 0.
                flightPlan.A(result.i());
                flightPlan.J(result.o());
                flightPlan.w(result.g());
                updateFlightMarker(result.p().g(), 0);
                bufferSlider.setEnabled(false);
                alertHandler.announceSubmitted();
                notifier.showMessage(getString(R.string.annunciator_flight_submitted));
                // The briefing is fetched now and again 8000 ms later, with no error listener for
                // either call.
                loadBriefing(null);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadBriefing(null);
                    }
                }, 8000);

                // Geofencing starts only after a successful submission; a failure leaves it off.
                setupGeofencing();
            }

            @Override
            public void onError(DalreRaException e) {
                AppLog.exception(e, "Error submitting Flight Plan (Plan ID: %s)", flightPlan.m());

                // The flag goes back so the buffer controls can show again on the next layout
                // toggle.
                flightSubmitted = false;
                alertHandler.announceSubmitFailed();
                notifier.showMessage(getString(R.string.annunciator_flight_submit_failed));
            }
        });
    }

    /**
     * Watches airspace from both the map and the plan, and turns status changes into visual and
     * spoken alerts as the user's settings allow.
     */
    public final void setupGeofencing() {
        // Returns with no controller when both alert types are off; onActivityResult calls this
        // again after settings change.
        if (!UserPreferences.isGeoAwarenessVisualEnabled() && !UserPreferences.isGeoAwarenessAudioEnabled()) {
            return;
        }

        // An existing controller is stopped before it is replaced, so only one sends statuses.
        if (geofencingController != null) {
            geofencingController.stop();
        }
        geofencingResolver = new GeofencingAlertResolver(this);
        AirspaceSource mapSource = new MapAirspaceSource(mapView, mapboxMap);
        AirspaceSource planSource = new FlightPlanAirspaceSource(getApplicationContext(), flightPlan);
        geofencingController = new GeofenceEvaluator(new AirspaceSource[]{mapSource, planSource});
        geofencingController.addListener(new GeofenceEvaluator.StatusListener() {

            @Override
            public void onStatusChanged(List<GeofencingStatus> statusList) {
                if (!isAlive()) return;
                // Keeps one status per airspace name, the one with the higher g(): two statuses
                // for the same name with g() of 3 and 5 leave the 5. Statuses with no c or no
                // c.b_4 are skipped.
                Map<String, GeofencingStatus> removeOverlaps = new HashMap<>();
                for (GeofencingStatus g : statusList) {
                    if (g.c == null || g.c.b_4 == null) {
                        continue;
                    }
                    String airspaceName = g.c.b();
                    if (!removeOverlaps.containsKey(airspaceName) || g.g() > removeOverlaps.get(airspaceName).g()) {
                        removeOverlaps.put(airspaceName, g);
                    }
                }
                // SAFE and UNAVAILABLE statuses never reach the resolver.
                for (GeofencingStatus g : removeOverlaps.values()) {
                    if (g.a_4 == GeofencingStatus.Level.SAFE || g.a_4 == GeofencingStatus.Level.UNAVAILABLE)
                        continue;
                    String airspaceName = g.c.b();
                    geofencingResolver.addStatus(g, airspaceName);
                }
                // Statuses are still given to the resolver above; only the next alert is held back
                // while speech is in progress.
                if (alertHandler.isSpeaking()) {
                    // skip new alerts while an announcement is in progress
                    return;
                }

                // One alert per update: its level picks warning, caution or info styling, and
                // audio speaks the same text.
                Pair<String, GeofencingAlertResolver.AlertLevel> nextAlert = geofencingResolver.nextAlert();
                if (nextAlert != null) {
                    String message = nextAlert.first;
                    if (UserPreferences.isGeoAwarenessVisualEnabled()) {
                        GeofencingAlertResolver.AlertLevel alertLevel = nextAlert.second;
                        if (alertLevel == GeofencingAlertResolver.AlertLevel.WARN) {
                            notifier.showWarning(message);
                        } else if (alertLevel == GeofencingAlertResolver.AlertLevel.CAUTION) {
                            notifier.showCaution(message);
                        } else {
                            notifier.showInfo(message);
                        }
                    }
                    if (UserPreferences.isGeoAwarenessAudioEnabled()) {
                        alertHandler.speak(message);
                    }
                }
            }
        });
    }

    /**
     * Display a dialog and hide the navigation system UI controls. The dialog is shown without focus
     * so it keeps the system UI visibility of the activity.
     *
     * @param dialog the dialog being shown
     */
    public final void showDialog(Dialog dialog) {
        // The dialog appears without focus so it keeps the activity's system UI visibility;
        // clearing the flag after show lets it take input again.
        dialog.getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
        );
        dialog.show();

        dialog.getWindow().getDecorView().setSystemUiVisibility(getWindow().getDecorView().getSystemUiVisibility());
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    }

    /**
     * Sets the plan's geometry with B to a polygon from p() and e(), then requests evaluation.
     * EvaluationCallback then creates the plan and FlightPlanCallback submits it when submit is
     * true; onCreate passes false and createNewFlightPlan passes true.
     */
    public final void createFlightPlan(boolean submit) {
        AppLog.info("Creating flight plan");
        DalreRaPolygon circlePolygon = DalreRaGeometry.a(new DalreRaPoint(flightPlan.p()), flightPlan.e());
        flightPlan.B(circlePolygon);

        AppLog.info("Getting Flight Plan evaluation");
        ApiClient.evaluateFlightPlan(flightPlan.n(), circlePolygon, new EvaluationCallback(this, flightCallback, submit));

        // Aircraft matching runs alongside the evaluation, without waiting for it.
        fetchAircraft();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK are ignored here, but the call still reaches super.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 11:
                    DalreRaFlightBriefing briefing = (DalreRaFlightBriefing) data.getSerializableExtra("flight_briefing_extra");
                    DalreRaFlightPlan flightPlan = (DalreRaFlightPlan) data.getSerializableExtra("flight_plan_extra");
                    // The local name shadows the field, hence the qualified assignment; a null
                    // extra keeps the current plan.
                    if (flightPlan != null) FlyActivity.this.flightPlan = flightPlan;
                    // A returned briefing is used directly; without one, a fresh briefing is
                    // fetched.
                    if (briefing != null) {
                        flightBriefing = briefing;
                        if (briefingButton != null) {
                            applyRuleStatus(RulesetStatusCalculator.getStatus(briefing));
                        }
                    } else {
                        loadBriefing(null);
                    }
                    break;
                case 17:
                    // set up geofencing after changing settings if previously skipped
                    if (geofencingController == null && flightSubmitted) {
                        boolean canShowGeofencing = UserPreferences.isGeoAwarenessAudioEnabled() || UserPreferences.isGeoAwarenessVisualEnabled();
                        if (canShowGeofencing) {
                            setupGeofencing();
                        }
                    }
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Needs both the briefing and the evaluation; the briefing extra is added only when its c() is
     * null or empty, and the result comes back under request code 11.
     */
    public final void openBriefing() {
        ErrorReporter.logEvent("dji_fly", "tap", "Brief Button");
        if (flightBriefing == null || evaluation == null) return;
        Intent intent = new Intent(this, FlightSummaryActivity.class);
        intent.putExtra("flight_plan_extra", flightPlan);
        intent.putExtra("evaluation_extra", evaluation);
        if (flightBriefing.c() == null || flightBriefing.c().isEmpty()) {
            intent.putExtra("flight_briefing_extra", flightBriefing);
        }
        intent.putExtra("rulesets_extra", rulesets);
        startActivityForResult(intent, 11);
    }

    @Override
    public void onBackPressed() {
        ErrorReporter.logEvent("dji_fly", "tap", "Close Button");
        // When the plan's q() holds, closing asks whether to end the flight. The dismiss listener
        // finishes the screen after either button.
        if (flightPlan != null && flightPlan.q()) {
            if (flightPlan.q()) {

                AlertDialog dialog = new AlertDialog.Builder(this)
                        .setTitle(R.string.end_flight)
                        .setMessage(R.string.confirm_end_dji_flight_message)
                        .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                AppLog.info("Ending flight on back press %s", flightPlan.i());
                                ErrorReporter.logEventWithValue("dji_fly", "tap", "End Flight Dialog", "Yes");
                                endFlightOnServer(false);
                            }
                        })
                        .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                AppLog.info("Not ending flight on back press %s", flightPlan.i());
                                ErrorReporter.logEventWithValue("dji_fly", "tap", "End Flight Dialog", "No");
                                // Tells the caller the flight continues, since the screen closes
                                // on dismiss anyway.
                                resultIntent.putExtra("still_in_flight", true);
                                setResult(RESULT_OK, resultIntent);
                            }
                        })
                        .setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialogInterface) {
                                finish();
                            }
                        })
                        .create();
                showDialog(dialog);
            }
        } else {
            // No confirmation is needed, so the result intent is returned and the screen closes.
            setResult(RESULT_OK, resultIntent);
            super.onBackPressed();
        }

    }

    /**
     * Ends the flight on the server. With callerDiedHorribly true the screen closes right after
     * sending the request, with "still_in_flight" false, and the success callback then returns
     * before touching views. With false the screen stays open for the reply.
     */
    public final void endFlightOnServer(final boolean callerDiedHorribly) {
        ApiClient.endFlight(flightPlan.i(), new ApiCallback<DalreRaFlight>() {
            @Override
            public void onSuccess(@Nullable DalreRaFlight result) {
                // A null reply is logged but otherwise treated like success, except that the
                // plan's w is not updated.
                if (result != null) {
                    AppLog.info("Ended flight %s", result.i());
                    if (!isAlive()) return;
                    if (callerDiedHorribly) return;
                    flightPlan.w(result.h());
                    notifier.showMessage(getString(R.string.successfully_ended));
                    updateSliderVisibility(fpvOverlayWidget.getVisibility() == View.VISIBLE);
                    bufferSlider.setEnabled(true);
                } else {
                    AppLog.wtf("DalreRa.endFlight responded in success, however response is null");
                    if (!isAlive()) return;
                    if (callerDiedHorribly) return;
                    notifier.showMessage(getString(R.string.successfully_ended));
                    updateSliderVisibility(fpvOverlayWidget.getVisibility() == View.VISIBLE);
                    bufferSlider.setEnabled(true);
                }
            }

            @Override
            public void onError(DalreRaException e) {
                AppLog.exception(e, "Error ending flight w/ ID: %s", flightPlan.i());
                notifier.showMessage(getString(R.string.error_message_generic));
            }
        });
        if (callerDiedHorribly) {
            resultIntent.putExtra("still_in_flight", false);
            setResult(RESULT_OK, resultIntent);
            finish();
        }
    }

    /**
     * Sets the aircraft from aircraft.c() on the local plan with s, and patches the server only
     * when the plan has an m().
     */
    public final void patchAircraft(final DalreRaAircraft aircraft) {
        AppLog.info("Setting aircraft from DJI match");
        this.flightPlan.s(aircraft.c());
        if (!TextUtils.isEmpty(flightPlan.m())) {
            ApiClient.patchFlightPlan(flightPlan, new ResultCallback<DalreRaFlightPlan>() {
                @Override
                public void onSuccess(DalreRaFlightPlan result) {
                    flightPlan.s(flightPlan.c());
                    AppLog.info("Flight plan patched with aircraft: %s", aircraft.c());
                }
            });
        }
    }

    /**
     * Runs only when the plan has no c() yet and the connected product is an Aircraft with a
     * model. It first looks for a matching aircraft among those returned by getAircraft; if none
     * matches, it finds a matching model, creates an aircraft from it, and patches that.
     */
    public final void fetchAircraft() {
        if (!TextUtils.isEmpty(flightPlan.c()) || BaseFlightActivity.connectedProduct == null
                || !(BaseFlightActivity.connectedProduct instanceof Aircraft) || BaseFlightActivity.connectedProduct.getModel() == null) {
            return;
        }
        ApiClient.getAircraft(new ResultCallback<List<DalreRaAircraft>>() {
            @Override
            public void onSuccess(List<DalreRaAircraft> result) {
                DalreRaAircraft aircraft = DjiModelMatcher.findAircraft(result, connectedProduct.getModel());
                if (aircraft != null) {
                    patchAircraft(aircraft);
                } else {
                    AppLog.info("No matching aircrafts, creating a new one");

                    // get aircraft model
                    ApiClient.getAircraftModels(new ResultCallback<List<DalreRaAircraftModel>>() {
                        @Override
                        public void onSuccess(List<DalreRaAircraftModel> results) {
                            DalreRaAircraftModel model = DjiModelMatcher.findModel(results, connectedProduct.getModel());
                            // No matching model ends the chain with a warning and no aircraft is
                            // set.
                            if (model == null) {
                                AppLog.warn("No matching models for DJI model: %s", connectedProduct.getModel());
                                return;
                            }
                            ApiClient.createAircraft(connectedProduct.getModel().getDisplayName(), model, new ResultCallback<DalreRaAircraft>() {
                                @Override
                                public void onSuccess(DalreRaAircraft result) {
                                    patchAircraft(result);
                                }
                            });
                        }
                    });
                }
            }
        });
    }

    /**
     * The listener may be null; it receives any error. The briefing is stored even before the
     * layout exists, and the status icon is colored only once briefingButton has been found.
     */
    public final void loadBriefing(@Nullable ErrorListener callback) {
        AppLog.info("Getting Briefing");
        ApiClient.getFlightBriefing(flightPlan.m(), new ResultCallback<DalreRaFlightBriefing>(callback) {
            @Override
            public void onSuccess(DalreRaFlightBriefing result) {
                AppLog.info("Got briefing");
                if (!isAlive()) return;
                flightBriefing = result;
                if (briefingButton != null) {
                    DalreRaRule.Status rulingStatus = RulesetStatusCalculator.getStatus(flightBriefing);
                    applyRuleStatus(rulingStatus);
                }
            }
        });
    }

    /**
     * Conflicting gives red, MissingInfo orange, InformationRules yellow, and any other status
     * green. The color multiplies the icon's own colors, and a tooltip on the brief button is
     * requested with a 1000 ms delay under the key "dji_brief_button".
     */
    public final void applyRuleStatus(DalreRaRule.Status rulingStatus) {
        int colorId;
        switch (rulingStatus) {
            case Conflicting:
                colorId = R.color.status_red;
                break;
            case MissingInfo:
                colorId = R.color.status_orange;
                break;
            case InformationRules:
                colorId = R.color.status_yellow;
                break;
            default:
                colorId = R.color.status_green;
        }
        statusIconView.setColorFilter(ContextCompat.getColor(this, colorId), PorterDuff.Mode.MULTIPLY);
        TapTargetHelper.showDelayedTooltip(this, briefingButton,
                getString(R.string.coach_mark_title_brief),
                getString(R.string.coach_mark_description_brief), 1000L, "dji_brief_button");
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        AppLog.debug("onNewIntent");
    }

    /**
     * Each change overwrites "disconnected", so the caller sees the latest state when the screen
     * closes.
     */
    @Override
    public void onConnectionStateChanged(boolean isConnected) {
        resultIntent.putExtra("disconnected", !isConnected);
        setResult(RESULT_OK, resultIntent);
    }

    /**
     * Called from createFlightPlan too, so an aircraft connecting later still gets matched.
     */
    @Override
    public void onFlightControllerConnected() {
        AppLog.info("Aircraft connected");
        fetchAircraft();
    }

    /**
     * Positions with a NaN latitude or longitude are dropped. Telemetry is sent only while flying,
     * without opt-out, and when the plan has an i(); the marker update is posted to the UI thread
     * because it changes map layers.
     */
    public void onUpdate(FlightControllerState flightControllerState) {
        FlyActivity.this.flightControllerState = flightControllerState;
        final LocationCoordinate3D location = flightControllerState.getAircraftLocation();
        if (location != null && !Double.isNaN(location.getLatitude()) && !Double.isNaN(location.getLongitude())) {
            if (!UserPreferences.isTelemetryOptOut() && flightControllerState.isFlying() && flightPlan != null && !TextUtils.isEmpty(flightPlan.i())) {
                TelemetryService service = ApiClient.getTelemetryService();

                service.f(
                        flightPlan.i(), // flight id
                        location.getLatitude(), // latitude
                        location.getLongitude(), // longitude
                        location.getAltitude(), // altitude
                        location.getAltitude(), // altitude_agl
                        (float) 0 // altitude_variation
                );

                service.g(
                        flightPlan.i(), // flight id
                        flightControllerState.getVelocityX(), // x
                        flightControllerState.getVelocityY(), // y
                        flightControllerState.getVelocityZ()  // z
                );

                service.d(
                        flightPlan.i(), // flight id
                        (float) flightControllerState.getAttitude().yaw, // yaw
                        (float) flightControllerState.getAttitude().pitch, // pitch
                        (float) flightControllerState.getAttitude().roll // roll
                );
            }
            // A local copy is used because onStop can set the field to null between the check and
            // the two calls.
            GeofenceEvaluator evaluator = geofencingController;
            if (evaluator != null && flightControllerState.isFlying()) {
                evaluator.updateFromPoint(Point.fromLngLat(location.getLongitude(), location.getLatitude()),
                        0, 0);
                evaluator.updateFromCoordinates(flightControllerState.getVelocityX(), flightControllerState.getVelocityY(),
                        flightControllerState.getVelocityZ());
            }
            if (flightControllerState.isFlying()) {
                // No UI work is posted once the activity has died.
                if (!isAlive()) return;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        int rotationDegrees = flightControllerState.getAircraftHeadDirection();
                        updateFlightMarker(new LatLng(location.getLatitude(), location.getLongitude()), rotationDegrees);
                    }
                });
            }
        }
    }

    /**
     * On takeoff: an empty m() means nothing is submitted; an empty i() submits the current plan;
     * otherwise the plan is reused when q() holds or is recreated and submitted, and any landing
     * dialog is closed.
     */
    @Override
    public void onRotorsStarted() {
        AppLog.info("onStartingTakeoff");
        ErrorReporter.logEvent("dji_fly", "success", "Take off");

        if (TextUtils.isEmpty(flightPlan.m())) {
            AppLog.warn("Flight plan id is null. Not submitting");
        } else if (TextUtils.isEmpty(flightPlan.i())) {
            submitFlight();
        } else {
            AppLog.warn("flightPlan.flightId not empty");
            if (flightPlan.q()) {
                AppLog.debug("Reusing flight plan");
            } else {
                createNewFlightPlan();
            }
            if (endFlightDialog != null && endFlightDialog.isShowing()) {
                endFlightDialog.dismiss();
            }
        }
    }

    /**
     * Makes a copy of the plan with w set to now plus f() milliseconds, J set to now and u
     * cleared, then runs the full evaluate, create and submit chain. With f() of 1800000, w is 30
     * minutes from now.
     */
    public final void createNewFlightPlan() {
        flightPlan = new DalreRaFlightPlan(flightPlan);
        flightPlan.w(new Date(System.currentTimeMillis() + flightPlan.f()));
        flightPlan.J(new Date());
        flightPlan.u(null);

        createFlightPlan(true);
    }

    @Override
    public void onLanding() {
        AppLog.info("onLanding");
        // Nothing is shown once the activity has died.
        if (!isAlive()) return;
        alertHandler.announceLanding();
        ErrorReporter.logEvent("dji_fly", "success", "Land");

        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(R.string.fly_flight_end_dialog_title)
                .setMessage(R.string.fly_flight_end_dialog_message)
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        ErrorReporter.logEventWithValue("dji_fly", "tap", "End Flight Dialog", "Yes");
                        AppLog.info("Ending flight on landing %s", flightPlan.i());
                        // Passing true closes the screen right away with "still_in_flight" false.
                        endFlightOnServer(true);
                    }
                })
                .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        AppLog.info("Not ending flight on landing %s", flightPlan.i());
                        ErrorReporter.logEventWithValue("dji_fly", "tap", "End Flight Dialog", "No");
                    }
                }).setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        AppLog.info("Dismissing End Flight dialog");
                        endFlightDialog = null;
                    }
                })
                .create();
        // Kept so a new takeoff can dismiss the dialog if it is still open.
        endFlightDialog = dialog;
        showDialog(dialog);
    }

    /**
     * Manage the visibility of the slider and the drawable circle representing the buffer area for flying
     * or the standard telemetry UI elements
     *
     * @param mapMain when true, changes state to display larger map
     */
    public final void updateSliderVisibility(boolean mapMain) {
        // Slider and scratchpad show only when the map is main and the plan is unsubmitted;
        // telemetry shows only when the camera is main. With the map main and no submission,
        // slider and scratchpad are visible and telemetry is hidden.
        sliderContainer.setVisibility(mapMain && !flightSubmitted
                ? View.VISIBLE
                : View.GONE);
        telemetryContainer.setVisibility(mapMain
                ? View.GONE
                : View.VISIBLE);
        scratchpad.setVisibility(mapMain && !flightSubmitted
                ? View.VISIBLE
                : View.GONE);
        if (!mapMain) {
            // With the camera main, slider events are not handled at all.
            bufferSlider.setListener(null);
        } else {
            scratchpad.clear();
            scratchpad.invalidate();

            // onBufferSet stores the buffer, patches the server and redraws the map.
            // onBufferChanging only updates the local plan: while dragging it traces the circle on
            // the scratchpad, and once dragging stops it clears it and redraws the map.
            bufferSlider.setListener(new BufferSliderView.OnBufferChangeListener() {
                @Override
                public void onBufferSet(double buffer) {
                    // Reset the scratchpad and sheer circle
                    scratchpad.clear();
                    scratchpad.invalidate();

                    // update the stored buffer
                    flightPlan.t((float) buffer);

                    // request the plan be updated on the server
                    updateFlightPlan();

                    updateMapCamera(true);
                }

                @Override
                public void onBufferChanging(double buffer, boolean isDragging) {
                    flightPlan.t((float) buffer);
                    if (!isDragging) {
                        // Reset the scratchpad and sheer circle
                        scratchpad.clear();
                        scratchpad.invalidate();
                        updateMapCamera(true);
                    } else {
                        updateBufferPolygon(flightPlan.p().g(), buffer);
                    }
                }
            });
        }
    }

    /**
     * Cancelling the previous call means quick slider changes send only the last buffer to the
     * server, and each completed patch reloads the briefing.
     */
    public final void updateFlightPlan() {
        if (patchCall != null) {
            patchCall.cancel();
        }
        patchCall = ApiClient.patchFlightPlan(flightPlan, new ResultCallback<DalreRaFlightPlan>() {
            @Override
            public void onSuccess(DalreRaFlightPlan result) {
                loadBriefing(null);
            }
        });
    }
}
