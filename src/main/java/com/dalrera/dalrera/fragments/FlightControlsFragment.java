/*
 * Drives the on-map controls for one planned flight. When the view is created it fetches the
 * flight plan, moves the camera to the takeoff point and fetches airspace status to tint the
 * flight area and the advisories button. On each resume it fetches the flight: a flight that has
 * ended, or a 404 error, sends the app back to discover; otherwise a one-second timer counts
 * toward the start time and switches the screen to in-flight mode, which subscribes to traffic.
 * Traffic callbacks keep one GeoJSON source and one symbol layer per aircraft id, record each type
 * in trafficTypes, and show or speak an alert when an aircraft becomes an alert. Ending the flight
 * removes the map layers, then deletes a flight that has not started or ends one that has.
 */
package com.dalrera.dalrera.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.speech.tts.TextToSpeech;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatButton;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.mapbox.mapboxsdk.camera.CameraUpdateFactory;
import com.mapbox.mapboxsdk.style.layers.PropertyFactory;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.app.core.ErrorReporter;
import shared.core.sdk.network.callbacks.SuccessCallback;
import sdk.network.callback.ApiCallback;
import app.shared.sdk.net.callback.TrafficListener;
import lib.sdk.core.network.services.ApiClient;
import app.util3.JsonUtils;
import app.util.AppUtils;
import app.util2.RecyclerAttachable;
import app.util2.UserPreferences;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.dalrera.dalrera.R;
import com.dalrera.dalrera.activities.AdvisoriesActivity;
import com.dalrera.dalrera.activities.MainActivity;
import com.dalrera.dalrera.activities.PostFlightBriefActivity;
import com.dalrera.airmapsdk.DalreRaException;
import com.dalrera.airmapsdk.models.flight.DalreRaFlight;
import com.dalrera.airmapsdk.models.flight.DalreRaFlightPlan;
import com.dalrera.airmapsdk.models.shapes.DalreRaGeometry;
import com.dalrera.airmapsdk.models.shapes.DalreRaPoint;
import com.dalrera.airmapsdk.models.shapes.DalreRaPolygon;
import com.dalrera.airmapsdk.models.status.DalreRaAirspaceStatus;
import com.dalrera.airmapsdk.models.traffic.DalreRaTraffic;
import com.dalrera.airmapsdk.ui.views.DalreRaMapView;
import com.mapbox.geojson.Feature;
import com.mapbox.geojson.Point;
import com.mapbox.geojson.Polygon;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.style.layers.FillLayer;
import com.mapbox.mapboxsdk.style.layers.LineLayer;
import com.mapbox.mapboxsdk.style.layers.SymbolLayer;
import com.mapbox.mapboxsdk.style.sources.GeoJsonSource;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import logging.core.AppLog;

import org.json.JSONException;
import org.json.JSONObject;

public class FlightControlsFragment extends BaseFragment implements TrafficListener, DalreRaMapView.MapListener {
    public static final String TAG = FlightControlsFragment.class.getSimpleName();
    /**
     * Argument key that newInstance writes the flight id under and onCreateView reads back with
     * getString.
     */
    public static final String FLIGHT = "flight_id_extra";

    /**
     * Advisory color from the last airspace status. It starts as white, which updatePolygonColor
     * ignores, so the flight polygon keeps its accent fill until a status arrives.
     */
    @ColorInt
    private int color = Color.WHITE;

    /**
     * Set in onAttach only when the host implements RecyclerAttachable. While it is null,
     * attachRecyclerView does nothing.
     */
    RecyclerAttachable listener;

    /**
     * Main-thread handler that hides the traffic alert banner four seconds after the latest alert.
     */
    private Handler handler;
    private Runnable hideAlertRunnable;
    private Timer timer;
    /**
     * Set to true by the overridden Timer.cancel, so onResume can tell that the countdown was
     * stopped, for example by onPause, and must be scheduled again.
     */
    private boolean timerCancelled;

    private MainActivity mainActivity;

    private String flightId;

    private DalreRaFlightPlan flightPlan;
    private DalreRaFlight flight;

    /**
     * Last known traffic type for each traffic id. It is used to detect a change into Alert and to
     * know which per-aircraft layers to remove when the flight ends.
     */
    private Map<String, DalreRaTraffic.TrafficType> trafficTypes;

    /**
     * Preflight until updateFlightTimeLabel sees that the start time has passed. After that it is
     * InFlight, which stops switchToInFlightMode from running on later ticks.
     */
    private Mode mode;
    private TextToSpeech tts;

    @BindView(R.id.btn_briefing) ImageButton briefingButton;
    @BindView(R.id.btn_tutorial) ImageButton tutorialButton;
    @BindView(R.id.btn_advisories) ImageButton advisoriesButton;
    @BindView(R.id.btn_endflight) AppCompatButton endFlightButton;
    @BindView(R.id.tv_time_label) TextView timeLabelTextView;
    @BindView(R.id.tv_time) TextView flightTimeTextView;

    @BindView(R.id.ll_traffic_alert) View trafficAlertView;
    @BindView(R.id.tv_traffic) TextView trafficTextView;

    private Unbinder unbinder;

    public FlightControlsFragment() {
    }

    /**
     * Stores the id with putSerializable; onCreateView reads it with getString, which works
     * because the value is a String. The fragment must be built this way or getArguments() in
     * onCreateView is null.
     */
    public static FlightControlsFragment newInstance(String flightId) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(FLIGHT, flightId);
        FlightControlsFragment fragment = new FlightControlsFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The host must be MainActivity; any other activity makes this cast throw
        // ClassCastException.
        mainActivity = (MainActivity) getActivity();
        tts = new TextToSpeech(getActivity(), new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                // The default locale is applied only if initialization succeeded and the engine
                // reports at least LANG_AVAILABLE for it. Otherwise the engine keeps its own
                // language.
                if (status == TextToSpeech.SUCCESS
                        && tts.isLanguageAvailable(Locale.getDefault()) >= TextToSpeech.LANG_AVAILABLE) {
                    tts.setLanguage(Locale.getDefault());
                }
            }
        });
        // Mode and the traffic map are reset each time the activity is created.
        mode = Mode.Preflight;
        trafficTypes = new HashMap<>();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof RecyclerAttachable) {
            listener = (RecyclerAttachable) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_flight_controls, container, false);
        // The unbinder is kept so onDestroyView can release the bound views.
        unbinder = ButterKnife.bind(this, view);

        handler = new Handler();
        hideAlertRunnable = new Runnable() {
            @Override
            public void run() {
                // The check stops the delayed hide from touching views once the fragment is no
                // longer active.
                if (isActive()) {
                    trafficAlertView.setVisibility(View.GONE);
                }
            }
        };

        flightId = getArguments().getString(FLIGHT);
        // The plan fetch runs in order: store the plan, stop if it has no rulesets, zoom to
        // takeoff if a map exists, then request airspace status for the plan's geometry, rulesets
        // and time window.
        ApiClient.fetchFlightPlan(flightId, new ApiCallback<DalreRaFlightPlan>() {
            @Override
            public void onSuccess(DalreRaFlightPlan flightPlan) {
                if (!isActive()) return;

                FlightControlsFragment.this.flightPlan = flightPlan;

                final List<String> rulesets = FlightControlsFragment.this.flightPlan.getRulesetIds();
                // With an empty ruleset list there is no zoom and no status request, so the color
                // stays white and the polygon keeps its accent fill.
                if (rulesets.isEmpty()) return;

                // zoomToTakeOff dereferences currentMap(), so it runs only when a map already
                // exists.
                if (mainActivity.currentMap() != null) {
                    zoomToTakeOff();
                }

                try {
                    // The plan's geometry string is parsed as JSON here. A parse failure goes to
                    // the catch below, and no status is requested.
                    ApiClient.fetchAirspaceStatus(
                            new JSONObject(FlightControlsFragment.this.flightPlan.getGeometry()),
                            rulesets,
                            FlightControlsFragment.this.flightPlan.getStartsAt(),
                            FlightControlsFragment.this.flightPlan.getEndsAt(),
                            new SuccessCallback<DalreRaAirspaceStatus>() {
                                @Override
                                public void onSuccess(DalreRaAirspaceStatus airspaceStatus) {
                                    if (!isActive()) return;

                                    if (airspaceStatus != null) {
                                        // A null advisory color, or any value other than the four
                                        // listed, gives greyLight. The result is also stored in
                                        // the field so addFlightLayers can apply it if the polygon
                                        // layer is drawn later.
                                        int color = ContextCompat.getColor(getActivity(), R.color.greyLight);
                                        if (airspaceStatus.getAdvisoryColor() != null) {
                                            switch (airspaceStatus.getAdvisoryColor()) {
                                                case Red:
                                                    color = ContextCompat.getColor(getActivity(), R.color.status_red);
                                                    break;
                                                case Yellow:
                                                    color = ContextCompat.getColor(getActivity(), R.color.status_yellow);
                                                    break;
                                                case Green:
                                                    color = ContextCompat.getColor(getActivity(), R.color.status_green);
                                                    break;
                                                case Orange:
                                                    color = ContextCompat.getColor(getActivity(), R.color.status_orange);
                                                    break;
                                                default:
                                                    color = ContextCompat.getColor(getActivity(), R.color.greyLight);
                                                    break;
                                            }
                                        }
                                        FlightControlsFragment.this.color = color;
                                        updatePolygonColor(FlightControlsFragment.this.color);
                                        // MULTIPLY tints the button's icon pixels with the
                                        // advisory color.
                                        advisoriesButton.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
                                    }
                                }
                            }
                    );
                } catch (JSONException exception) {
                    AppLog.logError(exception, "Unable to parse flight plan geometry");
                }
            }

            @Override
            public void onError(DalreRaException exception) {
                AppLog.logError(exception, "Failed to get flight");
            }
        });

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Shuts down the speech engine and unregisters the map-load and traffic listeners that
        // onResume and switchToInFlightMode registered.
        tts.shutdown();
        mainActivity.getMapView().removeOnMapLoadListener(this);

        // The traffic service is null-checked before removing this listener.
        if (mainActivity.getTrafficService() != null) {
            mainActivity.getTrafficService().removeListener(this);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Passing null detaches through the host listener, if one exists.
        attachRecyclerView(null);
        unbinder.unbind();
    }

    @Override
    public void onMapLoaded() {

        // These image names must match the iconImage strings chosen in updateTrafficMarkers. They
        // are added to the style before any traffic layer can refer to them.
        mainActivity.currentMap().getStyle().addImage("sa_traffic_marker_icon", AppUtils.getBitmapFromDrawable(getActivity(), R.drawable.ic_traffic_sa_symbol));
        mainActivity.currentMap().getStyle().addImage("traffic_marker_icon", AppUtils.getBitmapFromDrawable(getActivity(), R.drawable.ic_traffic_alert_symbol));
        mainActivity.currentMap().getStyle().addImage("uav_traffic_icon", AppUtils.getBitmapFromDrawable(getActivity(), R.drawable.ic_uav_traffic_icon));

        // Reads this.flight, which onResume's fetch assigns before registering this map-load
        // listener.
        addFlightLayers();
    }

    @Override
    public void onMapFailure(DalreRaMapView.MapFailure mapFailure) {

    }

    public DalreRaFlightPlan getFlightPlan() {
        return flightPlan;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flight is fetched on every resume. An end time already passed clears the map,
        // unsubscribes and returns to discover. Otherwise the countdown starts (only if a map
        // exists), the map-load listener is registered and updates are subscribed.
        ApiClient.fetchFlight(flightId, new ApiCallback<DalreRaFlight>() {
            @Override
            public void onSuccess(final DalreRaFlight flight) {
                if (!isActive()) return;

                FlightControlsFragment.this.flight = flight;

                // Example: a flight ending at 10:00 checked at 10:05 has an end time before now,
                // so the screen resets.
                if (FlightControlsFragment.this.flight.getEndsAt().before(new Date())) {
                    if (mainActivity.currentMap() != null) {
                        mainActivity.currentMap().clear();
                    }
                    ApiClient.unsubscribe();
                    ((MainActivity) getActivity()).resetToDiscover();
                } else {
                    if (mainActivity.currentMap() != null) {
                        scheduleFlightStartCheck(FlightControlsFragment.this.flight);
                    }
                    mainActivity.getMapView().addOnMapLoadListener(FlightControlsFragment.this);
                    ApiClient.subscribe(FlightControlsFragment.this);
                }
            }

            @Override
            public void onError(DalreRaException exception) {
                AppLog.logError(exception, "Failed to get flight");
                // A 404 is treated like an ended flight and gets the same reset. Other errors are
                // only logged.
                if (exception.getErrorCode() == 404) {
                    mainActivity.currentMap().clear();
                    ApiClient.unsubscribe();
                    ((MainActivity) getActivity()).resetToDiscover();
                }
            }
        });

        // Restarts the countdown at once with the previously fetched flight. When the fetch above
        // succeeds, scheduleFlightStartCheck cancels this timer and replaces it.
        if (timerCancelled && flight != null && mainActivity.currentMap() != null) {
            scheduleFlightStartCheck(flight);
        }

        // The alert banner is always hidden when the screen comes back.
        trafficAlertView.setVisibility(View.GONE);
    }

    @Override
    public void onPause() {
        super.onPause();

        // Cancelling the timer goes through the overridden cancel, so timerCancelled becomes true
        // and the next onResume reschedules.
        ApiClient.unsubscribe();

        if (timer != null) {
            timer.cancel();
        }
    }

    @OnClick(R.id.btn_advisories)
    public void openAdvisories() {
        // Opens only after the plan has loaded, and passes the plan as an extra.
        if (this.flightPlan != null) {
            ErrorReporter.trackEvent("fly", "tap", "Advisory Button");
            Intent intent = new Intent(getActivity(), AdvisoriesActivity.class);
            intent.putExtra("flight_plan_extra", flightPlan);
            startActivity(intent);
        }
    }

    @OnClick(R.id.btn_briefing)
    public void openBriefing() {
        // Gated on the plan, but it passes the flight, which stays null until onResume's fetch
        // succeeds.
        if (this.flightPlan != null) {
            ErrorReporter.trackEvent("fly", "tap", "Brief Button");
            Intent intent = new Intent(getActivity(), PostFlightBriefActivity.class);
            intent.putExtra("flight_extra", flight);
            startActivity(intent);
        }
    }

    @OnClick(R.id.btn_endflight)
    public void endFlight() {
        ErrorReporter.trackEvent("fly", "tap", "End Flight Button");
        // Only the positive button ends the flight. Both choices are tracked as events first.
        new AlertDialog.Builder(requireActivity())
                .setMessage(R.string.confirm_end_flight_message)
                .setPositiveButton(R.string.end_flight, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ErrorReporter.trackEvent("fly", "tap", "Confirm End Flight Button");
                        cleanUpAndEndFlight();
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ErrorReporter.trackEvent("fly", "tap", "Cancel End Flight Button");
                        dialog.dismiss();
                    }
                }).show();
    }

    private void cleanUpAndEndFlight() {
        // Updates are unsubscribed first so no traffic callback recreates layers while they are
        // being removed.
        ApiClient.unsubscribe();

        MapboxMap mapState = mainActivity.currentMap();

        if (mapState != null) {
            // Remove layers and sources
            mapState.getStyle().removeLayer("flight_polygon_layer");
            mapState.getStyle().removeLayer("flight_outline_layer");
            mapState.getStyle().removeLayer("flight_marker_layer");

            mapState.getStyle().removeSource("flight_polygon_source");
            mapState.getStyle().removeSource("flight_marker_source");

            // Each id is checked before removal, because an id in trafficTypes may have no map
            // objects in the current style.
            for (String trafficId : this.trafficTypes.keySet()) {
                if (mapState.getStyle().getLayer("traffic_marker_layer_" + trafficId) != null)
                    mapState.getStyle().removeLayer("traffic_marker_layer_" + trafficId);

                if (mapState.getStyle().getSource("traffic_marker_source_" + trafficId) != null)
                    mapState.getStyle().removeSource("traffic_marker_source_" + trafficId);
            }
        }

        // Without a fetched flight the map is cleaned but no server call is made and the screen
        // stays.
        if (flight == null) {
            return;
        }

        // A flight that has not started yet is deleted; one that has started is ended. Either
        // success returns to discover if the fragment is still active. Errors are only logged and
        // the screen stays.
        if (flight.getStartsAt().after(new Date())) {
            ApiClient.deleteFlight(flight, new ApiCallback<Void>() {
                @Override
                public void onSuccess(Void aVoid) {
                    if (isActive()) {
                        ((MainActivity) getActivity()).resetToDiscover();
                    }
                }

                @Override
                public void onError(DalreRaException e) {
                    AppLog.logError(e, "Failed to delete flight");
                }
            });
        } else {
            ApiClient.endFlight(flight.getFlightId(), new ApiCallback<DalreRaFlight>() {
                @Override
                public void onSuccess(DalreRaFlight dalreRaFlight) {
                    if (isActive()) {
                        ((MainActivity) getActivity()).resetToDiscover();
                    }
                }

                @Override
                public void onError(DalreRaException e) {
                    AppLog.logError(e, "Failed to end flight");
                }
            });
        }
    }

    @Override
    public void onTrafficAdded(List<DalreRaTraffic> traffic) {
        // Added and updated traffic share one path, which creates or refreshes each marker as
        // needed.
        updateTrafficMarkers(traffic);
    }

    @Override
    public void onTrafficUpdated(List<DalreRaTraffic> traffic) {
        updateTrafficMarkers(traffic);
    }

    @Override
    public void onTrafficRemoved(List<DalreRaTraffic> traffic) {
        // Each aircraft's layer is removed before its source. Its id is also removed from
        // trafficTypes, so if it reappears it is treated as new.
        final MapboxMap mapState = mainActivity.currentMap();
        if (!isActive()) {
            return;
        }

        for (DalreRaTraffic traffic1 : traffic) {
            mapState.getStyle().removeLayer("traffic_marker_layer_" + traffic1.getId());
            mapState.getStyle().removeSource("traffic_marker_source_" + traffic1.getId());
            trafficTypes.remove(traffic1.getId());
        }
    }

    /**
     * For each aircraft this makes sure a source exists at the current position and a symbol layer
     * shows the icon, heading and altitude. It then compares the stored type with the new one to
     * decide on an alert. Example: an unseen id with type Alert alerts; an id stored as
     * SituationalAwareness that is now Alert alerts; an id already stored as Alert does not alert
     * again.
     */
    void updateTrafficMarkers(List<DalreRaTraffic> traffic) {
        final MapboxMap mapState = mainActivity.currentMap();
        if (mapState == null || !isActive()) {
            return;
        }

        boolean showAlertMessage = false;

        for (DalreRaTraffic traffic1 : traffic) {
            boolean isAlert = traffic1.getTrafficType() == DalreRaTraffic.TrafficType.Alert;

            //Update the marker positions. These might not already be present and if not they need to be created.
            GeoJsonSource trafficMarkerSource = (GeoJsonSource) mapState.getStyle().getSourceAs("traffic_marker_source_" +
                    traffic1.getId());
            // A new source is created for an id not yet on the map; an existing source only gets
            // the new point.
            if (trafficMarkerSource == null) {
                trafficMarkerSource = new GeoJsonSource(
                        "traffic_marker_source_" + traffic1.getId(),
                        Point.fromLngLat(traffic1.getCoordinate().getLongitude(), traffic1.getCoordinate().getLatitude())
                );
                mapState.getStyle().addSource(trafficMarkerSource);
            } else {
                trafficMarkerSource.setGeoJson(Point.fromLngLat(traffic1.getCoordinate().getLongitude(), traffic1.getCoordinate().getLatitude()));
            }

            //Update the marker styles. These might not be present if not they need to be created.
            SymbolLayer trafficMarkerLayer =
                    (SymbolLayer) mapState.getStyle().getLayerAs("traffic_marker_layer_" + traffic1.getId());
            String trafficIcon;
            // A uav aircraft type takes the uav icon even when it is an alert.
            if ("uav".equals(traffic1.getProperties().getAircraftType())) {
                trafficIcon = "uav_traffic_icon";
            } else if (isAlert) {
                trafficIcon = "traffic_marker_icon";
            } else {
                trafficIcon = "sa_traffic_marker_icon";
            }

            if (trafficMarkerLayer == null) {
                trafficMarkerLayer = new SymbolLayer(
                        "traffic_marker_layer_" + traffic1.getId(),
                        "traffic_marker_source_" + traffic1.getId()
                );
                trafficMarkerLayer.withProperties(
                        PropertyFactory.iconImage(trafficIcon),
                        PropertyFactory.iconRotate((float) traffic1.getTrueHeading()),
                        PropertyFactory.textField(formatTrafficDistance(traffic1))
                );
                // The label goes 2 ems up for headings 90 to 270 inclusive and 2 ems down
                // otherwise. Example: heading 180 gives -2 (above), heading 45 gives 2 (below).
                trafficMarkerLayer.withProperties(
                        PropertyFactory.textOffset(new Float[] {
                                0.0f, traffic1.getTrueHeading() >= 90 && traffic1.getTrueHeading() <= 270 ? -2.0f : 2.0f
                        }),
                        PropertyFactory.textSize(12.0f),
                        PropertyFactory.textFont(new String[] {
                                "Open Sans Bold","Arial Unicode MS Bold"
                        }),
                        PropertyFactory.textColor(Color.WHITE),
                        PropertyFactory.textHaloColor(Color.BLACK),
                        PropertyFactory.textHaloWidth(0.5f)
                );
                mapState.getStyle().addLayer(trafficMarkerLayer);

            } else {
                // An existing layer only refreshes its icon, rotation and label. The text offset
                // keeps the value set when the layer was created.
                trafficMarkerLayer.setProperties(
                    PropertyFactory.iconImage(trafficIcon),
                    PropertyFactory.iconRotate((float) traffic1.getTrueHeading()),
                    PropertyFactory.textField(formatTrafficDistance(traffic1))
                );
            }

            //Now update the stored traffic objects
            boolean trafficIsPresent = trafficTypes.containsKey(traffic1.getId());
            // True when the id is unseen or was last stored as SituationalAwareness.
            boolean isSituationalAwareness = !trafficIsPresent || (trafficTypes.get(traffic1.getId()) == DalreRaTraffic.TrafficType.SituationalAwareness);
            if (isAlert && isSituationalAwareness) {
                showAlertMessage = true;
                showTrafficAlert(traffic1);
            }

            // The new type is stored after the comparison, so the next update compares against
            // this one.
            trafficTypes.put(traffic1.getId(), traffic1.getTrafficType());
        }

        // Speech plays once per batch, however many aircraft alerted, and only when the audio
        // preference is on. showTrafficAlert checks the visual preference on its own.
        if (showAlertMessage && UserPreferences.isTrafficAudioEnabled()) {
            speakTrafficAlert();
        }
    }

    /**
     * Altitude is converted from feet to meters when metric is on, then truncated toward zero.
     * Example: a conversion giving 304.8 shows as 304.
     */
    private String formatTrafficDistance(DalreRaTraffic traffic) {
        boolean usesMetric = UserPreferences.usesMetricSystem();
        double altitude = traffic.getAltitude();
        altitude = usesMetric ? JsonUtils.feetToMeters(altitude) : altitude;

        int finalAltitude = (int) altitude;

        return getString(usesMetric ? R.string.meters : R.string.feet, finalAltitude);
    }

    @SuppressWarnings("deprecation")
    void speakTrafficAlert() {
        // From API 22 the four-argument speak is used with a null utterance id; older versions use
        // the three-argument form. QUEUE_FLUSH drops any pending speech so alerts do not pile up.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            tts.speak(getString(R.string.traffic), TextToSpeech.QUEUE_FLUSH, null, null);
        } else {
            tts.speak(getString(R.string.traffic), TextToSpeech.QUEUE_FLUSH, null);
        }
    }

    private boolean isFlightInFuture(DalreRaFlight flight) {
        // True while the flight's end time is still ahead of the current time.
        return flight.getEndsAt().getTime() - System.currentTimeMillis() > 0;
    }

    private void attachRecyclerView(RecyclerView recyclerView) {
        if (listener != null) {
            listener.attachTo(recyclerView);
        }
    }

    /**
     * Draws the flight's area and marker once per style. If the polygon layer already exists it
     * returns, so repeated map loads add no duplicate ids.
     */
    private void addFlightLayers() {
        MapboxMap mapState = mainActivity.currentMap();

        if (mapState != null) {
            if (mapState.getStyle().getLayer("flight_polygon_layer") != null) {
                return;
            }

            DalreRaPolygon polygon;
            // Any geometry that is not a polygon is cast to a point and turned into a polygon
            // using the flight's buffer.
            if (this.flight.getGeometry() instanceof DalreRaPolygon) {
                polygon = (DalreRaPolygon) this.flight.getGeometry();
            } else {
                polygon = DalreRaGeometry.toPolygon(
                        (DalreRaPoint) this.flight.getGeometry(),
                        (float) this.flight.getBuffer());
            }

            // The SDK polygon is converted to GeoJSON text and parsed into a Mapbox Polygon for
            // the source.
            Polygon flightPolygon = Polygon.fromJson(DalreRaGeometry.toGeoJson(polygon).toString());
            GeoJsonSource polygonSource =
                    new GeoJsonSource("flight_polygon_source", Feature.fromGeometry(flightPolygon));

            mapState.getStyle().addSource(polygonSource);
            FillLayer polygonLayer = new FillLayer("flight_polygon_layer", "flight_polygon_source");
            polygonLayer.withProperties(
                PropertyFactory.fillColor(ContextCompat.getColor(mainActivity, R.color.colorAccent)),
                PropertyFactory.fillOpacity(0.5f)
            );
            mapState.getStyle().addLayer(polygonLayer);

            // The outline shares the polygon source, so both layers follow the same geometry.
            LineLayer polygonOutlineLayer = new LineLayer("flight_outline_layer", "flight_polygon_source");
            polygonOutlineLayer.withProperties(
                    PropertyFactory.lineColor(ContextCompat.getColor(mainActivity, R.color.colorPrimary)),
                    PropertyFactory.lineWidth(0.75f)
            );
            mapState.getStyle().addLayer(polygonOutlineLayer);

            GeoJsonSource flightMarkerSource = new GeoJsonSource("flight_marker_source",
                    Feature.fromGeometry(Point.fromLngLat(this.flight.getCoordinate().getLongitude(), this.flight.getCoordinate().getLatitude())));
            mapState.getStyle().addSource(flightMarkerSource);
            SymbolLayer flightMarkerLayer = new SymbolLayer("flight_marker_layer", "flight_marker_source");
            flightMarkerLayer.withProperties(
                PropertyFactory.iconImage(this.flight.isCurrent() ? "current-flight-img" : "future-flight-img")
            );
            // The marker is placed below the fill layer in the style's layer order.
            mapState.getStyle().addLayerBelow(flightMarkerLayer, "flight_polygon_layer");

            // If airspace status arrived before the map loaded, this replaces the accent fill with
            // the advisory color.
            updatePolygonColor(color);
        }
    }

    private void scheduleFlightStartCheck(final DalreRaFlight flight) {
        // Any earlier countdown is cancelled, which also sets timerCancelled.
        if (timer != null) {
            timer.cancel();
        }
        // Created on the calling thread, the main thread here, so the timer thread can post view
        // updates back to it.
        final Handler uiHandler = new Handler();

        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                // This stops only the task, not the Timer, so timerCancelled is not set.
                if (!isActive()) {
                    cancel();
                    return;
                }

                if (isFlightInFuture(flight)) {
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            updateFlightTimeLabel();
                        }
                    });
                } else {
                    // Once the end time has passed, the map is cleared, the app returns to
                    // discover, updates are unsubscribed and the timer stops.
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mainActivity != null) {
                                if (mainActivity.currentMap() != null) {
                                    mainActivity.currentMap().clear();
                                }
                                ((MainActivity) getActivity()).resetToDiscover();
                            }
                            ApiClient.unsubscribe();
                            timer.cancel();
                        }
                    });
                }
            }
        };

        // Every cancel of this timer, from any caller, records timerCancelled.
        timer = new Timer() {
            @Override
            public void cancel() {
                super.cancel();
                timerCancelled = true;
            }
        };

        // The first check runs at once, then every 1000 ms.
        timer.schedule(task, 0, 1000);
    }

    public void showTrafficAlert(@NonNull DalreRaTraffic traffic) {
        if (!isActive() || !UserPreferences.isTrafficVisualEnabled()) {
            return;
        }

        final boolean metric = UserPreferences.usesMetricSystem();

        // Distance is the Mapbox distanceTo in meters between the flight coordinate and the
        // aircraft. It is shown in km (divided by 1000) or in miles.
        final LatLng debug = AppUtils.toLatLng(flight.getCoordinate());
        final LatLng trafficLocation = AppUtils.toLatLng(traffic.getCoordinate());
        final double bearing = debug.distanceTo(trafficLocation);
        double distance = (metric) ? bearing / 1000 : JsonUtils.metersToMiles(bearing);

        final double speed = traffic.getGroundSpeed();
        // Ground speed is converted with the unit helper that matches the distance unit, so
        // distance over speed is in hours. Example: 6 km at a converted 120 gives 0.05 h, and 0.05
        // × 60 = 3 minutes. A zero converted speed gives an infinite result, or NaN if the
        // distance is also zero.
        final double distanceToImpact = distance / ((metric) ? AppUtils.nauticalMilesToKilometers(speed) : AppUtils.nauticalMilesToStatuteMiles(speed));

        // The message has four lines: aircraft id, altitude label, distance with cardinal
        // direction, and the minutes-and-seconds estimate.
        final String message = new StringBuilder()
                .append(traffic.getProperties().getAircraftId())
                .append("\n")
                // Absolute Alt of Aircraft
                .append(formatTrafficDistance(traffic))
                .append("\n")
                // Distance and cardinal direction
                .append(getString((metric) ? R.string.distance_in_kilometers : R.string.distance_in_miles, distance))
                .append(" ")
                .append(AppUtils.getCardinalDirection(getActivity(), traffic.getDirection()))
                .append("\n")
                // Time to closest point of approach
                .append(AppUtils.formatMinutesSeconds(distanceToImpact * 60))
                .toString();

        trafficTextView.setText(message);
        trafficAlertView.setVisibility(View.VISIBLE);

        // Removing before posting restarts the delay, so the banner stays four seconds after the
        // latest alert.
        handler.removeCallbacks(hideAlertRunnable);
        handler.postDelayed(hideAlertRunnable, 4000);
    }

    private void switchToInFlightMode() {
        // Relabels the timer and button, tints the button with the accent color, then subscribes
        // and registers with the traffic service so traffic callbacks start arriving.
        mode = Mode.InFlight;
        timeLabelTextView.setText(R.string.flight_time);
        endFlightButton.setText(R.string.end_flight);
        ViewCompat.setBackgroundTintList(endFlightButton,
                ContextCompat.getColorStateList(getActivity(), R.color.colorAccent));
        ApiClient.subscribe(FlightControlsFragment.this);
        mainActivity.getTrafficService().addListener(FlightControlsFragment.this);
    }

    private void updateFlightTimeLabel() {
        if (!isActive()) {
            return;
        }

        // Positive means time left until start. A negative value is flipped to time since start
        // and switches to in-flight mode the first time.
        long millis = this.flight.getStartsAt().getTime() - System.currentTimeMillis();
        if (millis < 0) {
            millis *= -1;
            if (mode != Mode.InFlight) {
                switchToInFlightMode();
            }
        } else {
            // Before the start the button shows cancel_flight with a yellow tint, reapplied every
            // tick.
            endFlightButton.setText(R.string.cancel_flight);
            ViewCompat.setBackgroundTintList(endFlightButton,
                    ContextCompat.getColorStateList(getActivity(), R.color.dalrera_yellow));
        }

        long timeToStart = millis / 1000;

        // Example: 3725 seconds gives 3725/60/60 = 1, 3725/60%60 = 2, 3725%60 = 5, shown as
        // 01:02:05.
        String time = String.format(
                "%02d:%02d:%02d", (timeToStart / 60) / 60, (timeToStart / 60) % 60,
                timeToStart % 60);
        flightTimeTextView.setText(time);
    }

    private void updatePolygonColor(@ColorInt int color) {
        MapboxMap mapState = mainActivity.currentMap();

        // White means no advisory color yet, so nothing changes. The polygon layer must already
        // exist, otherwise the color only waits in the field.
        if (mapState != null && color != Color.WHITE) {
            if (mapState.getStyle().getLayer("flight_polygon_layer") == null) {
                return;
            }

            mapState.getStyle().getLayer("flight_polygon_layer").setProperties(
                PropertyFactory.fillColor(color),
                PropertyFactory.fillOpacity(0.5f)
            );
        }
    }

    private void zoomToTakeOff() {
        final LatLng takeOff = this.flightPlan.getTakeoffCoordinate().toLatLng();
        LatLng target = mainActivity.currentMap()
                .getCameraPosition().target;

        // The camera moves only if latitude or longitude differs by more than 0.01 degrees.
        // Example: target 47.60 and takeoff 47.62 differ by 0.02, so it zooms.
        if (Math.abs(target.getLatitude() - takeOff.getLatitude()) > 0.01 || Math.abs(target.getLongitude() - takeOff.getLongitude()) > 0.01) {
            // Running transitions are cancelled first. After 500 ms the camera eases to zoom 13.5
            // over 1000 ms.
            mainActivity.currentMap().cancelTransitions();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mainActivity.currentMap().easeCamera(CameraUpdateFactory.newLatLngZoom(takeOff, 13.5d),
                            1000, true);
                }
            }, 500);
        } else {
            AppLog.logDebug("Not zooming, takeOff and target are close enough: %s - %s", takeOff, target);
        }
    }

    /**
     * Controls whether the flight is counting down to start or already in the air.
     */
    public enum Mode {
        Preflight,
        InFlight
    }
}
