/*
 * Stand-in for the product SDK's map view: a Mapbox map view (the MapView stand-in, which draws
 * nothing) that shows the airspace of the area in view. Once the map is ready it sets the theme's
 * style; when that has loaded it tells the map-load listeners and then, after every camera move
 * and every change of filter, asks the SDK facade for the rulesets and the unsupported
 * jurisdictions of the visible area and for its airspace status (selected rulesets, temporal
 * filter window). The advisories go into the GeoJSON source "airspace_source" (a feature per
 * advisory with "id" and "airspace_id", "name", "category", "color", "restriction_type"), drawn
 * by the fill layer "airspace_fill_layer"; the selected advisory is outlined by
 * "airspace_highlight_layer". Status listeners hear g() when a load starts, the rulesets when they
 * or the selection change, d() with the unsupported jurisdictions, then e(status) or c(failure).
 * A tap on the map
 * (MapboxMap.notifyMapClick stands in for it) on drawn airspace gives the advisory listeners
 * a(advisory, advisories at that point), elsewhere l(). Obfuscated members: e0/q0 add and remove
 * an advisory-click listener (j_2), f0/r0 a status listener (k_2), g0/s0 a map-load listener
 * (l_2); h0 sets the ruleset filter (h_2), j0 selects an advisory, w0 clears the selection, t0
 * reloads showing all airspace, i0 hides inactive airspace; i_2 are the options. The lifecycle and
 * getMapAsync by obfuscated names (C, K..R) come from the MapView stand-in.
 */
package com.dalrera.airmapsdk.ui.views;

import android.content.Context;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.dalrera.airmapsdk.DalreRaException;
import com.dalrera.airmapsdk.models.TemporalFilter;
import com.dalrera.airmapsdk.models.rules.DalreRaJurisdiction;
import com.dalrera.airmapsdk.models.rules.DalreRaRuleset;
import com.dalrera.airmapsdk.models.status.DalreRaAdvisory;
import com.dalrera.airmapsdk.models.status.DalreRaAirspaceStatus;
import com.dalrera.airmapsdk.models.status.timesheet.Timesheet;
import com.dalrera.airmapsdk.networking.services.MappingService;
import com.dalrera.dalrera.R;
import com.mapbox.geojson.Feature;
import com.mapbox.geojson.FeatureCollection;
import com.mapbox.geojson.Geometry;
import com.mapbox.geojson.gson.GeometryGeoJson;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.maps.Projection;
import com.mapbox.mapboxsdk.maps.Style;
import com.mapbox.mapboxsdk.style.expressions.Expression;
import com.mapbox.mapboxsdk.style.layers.FillLayer;
import com.mapbox.mapboxsdk.style.layers.Layer;
import com.mapbox.mapboxsdk.style.layers.LineLayer;
import com.mapbox.mapboxsdk.style.layers.PropertyFactory;
import com.mapbox.mapboxsdk.style.layers.PropertyValue;
import com.mapbox.mapboxsdk.style.sources.GeoJsonSource;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import b.g.d.v.o;
import b.g.d.v.s;
import lib.sdk.core.network.services.ApiClient;
import modules.core.sdk.map.MapDataController;
import sdk.network.callback.ApiCallback;

public class DalreRaMapView extends MapView {

    private static final String AIRSPACE_SOURCE = "airspace_source";
    private static final String AIRSPACE_LAYER = "airspace_fill_layer";
    private static final String HIGHLIGHT_LAYER = "airspace_highlight_layer";
    private static final String PROPERTY_ID = "id";
    /** The id again under the name the advisory details screen searches for. */
    private static final String PROPERTY_AIRSPACE_ID = "airspace_id";
    private static final String PROPERTY_CATEGORY = "category";
    private static final String PROPERTY_COLOR = "color";
    /** What the status colour means for a flight, by ordinal (Red, Orange, Yellow, Green). */
    private static final String[] RESTRICTION_TYPES = {"no_fly", "permit", "notice", "none"};
    private static final double MAX_LATITUDE = 85.0511;

    /** Why the map or its airspace could not be loaded. */
    public enum MapFailure {
        AIRSPACE_LOAD_FAILURE
    }

    /** Told when the map has loaded (its style is ready) or could not load. */
    public interface OnMapLoadListener {
        void onMapLoaded();

        default void onMapFailed(MapFailure failure) {
            onMapFailure(failure);
        }

        default void onMapFailure(MapFailure failure) {
        }
    }

    /** Same as {@link OnMapLoadListener}. */
    public interface OnMapLoadedListener extends OnMapLoadListener {
    }

    /** Same as {@link OnMapLoadListener}. */
    public interface MapListener extends OnMapLoadListener {
    }

    /** Map-load listener: onMapLoaded(), j(failure). */
    public interface l_2 extends OnMapLoadListener {
        void j(MapFailure failure);

        @Override
        default void onMapFailure(MapFailure failure) {
            j(failure);
        }
    }

    /** Advisory-click listener: a(tapped advisory, advisories at that point), l() tap on no airspace. */
    public interface j_2 {
        void a(@NonNull DalreRaAdvisory advisory, @NonNull List<DalreRaAdvisory> advisories);

        void l();
    }

    /**
     * Status listener: g() a load starts (clear), d(unsupported jurisdictions of the area),
     * e(status), c(failure), and the rulesets of the area when they or the selection change
     * (onRulesetsUpdated, which hands on to n).
     */
    public interface k_2 {
        void e(DalreRaAirspaceStatus status);

        void c(MapFailure failure);

        void d(ArrayList<DalreRaJurisdiction> unsupportedJurisdictions);

        void g();

        default void onRulesetsUpdated(List<DalreRaRuleset> availableRulesets, List<DalreRaRuleset> selectedRulesets) {
            n(availableRulesets, selectedRulesets);
        }

        default void n(List<DalreRaRuleset> availableRulesets, List<DalreRaRuleset> selectedRulesets) {
        }
    }

    /**
     * Ruleset filter: ids the pilot chose (b) and turned off (c). Required rulesets always apply; an
     * optional one applies when chosen, or, when the flag is set, unless turned off; of a
     * jurisdiction's pick-one rulesets exactly one applies: the chosen one, else the first listed.
     */
    public static class h_2 {
        public final Set<String> b;
        public final Set<String> c;
        private final boolean selectUnlisted;

        public h_2(Set<String> preferredRulesets, Set<String> unpreferredRulesets, boolean selectUnlisted) {
            this.b = preferredRulesets == null ? new HashSet<String>() : new HashSet<>(preferredRulesets);
            this.c = unpreferredRulesets == null ? new HashSet<String>() : new HashSet<>(unpreferredRulesets);
            this.selectUnlisted = selectUnlisted;
        }

        boolean selects(DalreRaRuleset ruleset, List<DalreRaRuleset> rulesets) {
            if (ruleset.j() == DalreRaRuleset.Type.PickOne) {
                return ruleset.equals(pickOf(ruleset, rulesets));
            }
            return ruleset.j() == DalreRaRuleset.Type.Required || b.contains(ruleset.c())
                    || (selectUnlisted && !c.contains(ruleset.c()));
        }

        /** The one of the ruleset's pick-one group (same jurisdiction) that applies. */
        private DalreRaRuleset pickOf(DalreRaRuleset ruleset, List<DalreRaRuleset> rulesets) {
            DalreRaRuleset first = null;
            for (DalreRaRuleset other : rulesets) {
                if (other.j() != DalreRaRuleset.Type.PickOne || other.d().c() != ruleset.d().c()) {
                    continue;
                }
                if (b.contains(other.c())) {
                    return other;
                }
                if (first == null) {
                    first = other;
                }
            }
            return first;
        }
    }

    /** Options: the rulesets to show the airspace for (instead of those of the area), or null. */
    public static class i_2 {
        private final List<DalreRaRuleset> rulesets;

        public i_2(List<DalreRaRuleset> rulesets) {
            this.rulesets = rulesets;
        }
    }

    /**
     * Set with setOnTouchListener: turns a finger moving on the map into onDrag and, on lifting,
     * onDragEnd, each with the touch on the screen, the map position under the finger now and the
     * map position where the drag began.
     */
    public abstract static class DragTouchListener implements View.OnTouchListener {

        private LatLng dragStart;
        private boolean dragging;

        public abstract void onDrag(PointF position, LatLng dragPosition, LatLng dragStart);

        public abstract void onDragEnd(PointF position, LatLng dragPosition, LatLng dragStart);

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            o map = view instanceof DalreRaMapView ? ((DalreRaMapView) view).getMap() : null;
            if (map == null) {
                return false;
            }
            LatLng at = map.getProjection().fromScreenLocation(new PointF(event.getX(), event.getY()));
            PointF position = new PointF(event.getRawX(), event.getRawY());
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    dragStart = at;
                    dragging = false;
                    return true;
                case MotionEvent.ACTION_MOVE:
                    if (dragStart == null) {
                        return false;
                    }
                    dragging = true;
                    onDrag(position, at, dragStart);
                    return true;
                case MotionEvent.ACTION_UP:
                    if (dragStart != null && dragging) {
                        onDragEnd(position, at, dragStart);
                    }
                    dragStart = null;
                    dragging = false;
                    return true;
                case MotionEvent.ACTION_CANCEL:
                    dragStart = null;
                    dragging = false;
                    return true;
                default:
                    return false;
            }
        }
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<OnMapLoadListener> loadListeners = new CopyOnWriteArrayList<>();
    private final List<k_2> statusListeners = new CopyOnWriteArrayList<>();
    private final List<j_2> advisoryListeners = new CopyOnWriteArrayList<>();

    private MappingService.DalreRaMapTheme theme;
    private List<DalreRaRuleset> optionRulesets;
    private boolean initialized;
    private o map;
    private boolean loaded;

    private h_2 rulesetFilter;
    private TemporalFilter temporalFilter;
    private boolean hideInactive;
    private boolean metric;
    private MapDataController mapDataController;

    private List<DalreRaRuleset> availableRulesets;
    private List<DalreRaRuleset> selectedRulesets;
    private List<DalreRaAdvisory> statusAdvisories;
    private final Map<String, DalreRaAdvisory> drawnAdvisories = new LinkedHashMap<>();
    private String selectedAdvisoryId;
    /** Counts loads; an answer to an older load is dropped. */
    private int loadCount;

    private final Runnable reloadTask = new Runnable() {
        @Override
        public void run() {
            load();
        }
    };

    /** Inflated from a layout: standard theme, rulesets of the area. */
    public DalreRaMapView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        theme = MappingService.DalreRaMapTheme.Standard;
        initialize(null);
    }

    public DalreRaMapView(@NonNull Context context, @Nullable i_2 options, @Nullable MappingService.DalreRaMapTheme theme) {
        super(context);
        this.theme = theme == null ? MappingService.DalreRaMapTheme.Standard : theme;
        initialize(options);
    }

    /** Takes the options (if any) and, the first time, starts getting the map. */
    public void initialize(@Nullable i_2 options) {
        if (options != null && options.rulesets != null) {
            optionRulesets = new ArrayList<>(options.rulesets);
            selectedRulesets = new ArrayList<>(optionRulesets);
        }
        if (initialized) {
            return;
        }
        initialized = true;
        getMapAsync(new s() {
            @Override
            public void i(@NonNull o mapboxMap) {
                setUpMap(mapboxMap);
            }
        });
    }

    private void setUpMap(o mapboxMap) {
        map = mapboxMap;
        mapboxMap.addOnCameraIdleListener(new MapboxMap.OnCameraIdleListener() {
            @Override
            public void onCameraIdle() {
                reload();
            }
        });
        mapboxMap.addOnMapClickListener(new MapboxMap.OnMapClickListener() {
            @Override
            public boolean onMapClick(@NonNull LatLng point) {
                return onAirspaceClick(point);
            }
        });
        loadStyle();
    }

    /** Shows the map in another theme: the style is loaded again with the airspace on it. */
    public void setMapTheme(@NonNull MappingService.DalreRaMapTheme theme) {
        this.theme = theme;
        if (map != null) {
            loadStyle();
        }
    }

    private void loadStyle() {
        map.setStyle(new Style.Builder().fromUri(styleUri(theme)), new Style.OnStyleLoaded() {
            @Override
            public void onStyleLoaded(@NonNull Style style) {
                onStyleReady(style);
            }
        });
    }

    private static String styleUri(MappingService.DalreRaMapTheme theme) {
        switch (theme) {
            case Dark:
                return Style.DARK;
            case Light:
                return Style.LIGHT;
            case Satellite:
                return Style.SATELLITE_STREETS;
            default:
                return Style.MAPBOX_STREETS;
        }
    }

    private void onStyleReady(Style style) {
        if (isDestroyed()) {
            return;
        }
        style.addSource(new GeoJsonSource(AIRSPACE_SOURCE));
        style.addLayer(new FillLayer(AIRSPACE_LAYER, AIRSPACE_SOURCE).withProperties(
                new PropertyValue<>("fill-color", Expression.get(PROPERTY_COLOR)),
                PropertyFactory.fillOpacity(0.3f)));
        style.addLayer(new LineLayer(HIGHLIGHT_LAYER, AIRSPACE_SOURCE).withProperties(
                PropertyFactory.lineColor(ContextCompat.getColor(getContext(), R.color.colorAccent)),
                PropertyFactory.lineWidth(3f),
                PropertyFactory.visibility("none")));
        loaded = true;
        for (OnMapLoadListener listener : loadListeners) {
            listener.onMapLoaded();
        }
        reload();
    }

    /** The map once it has loaded, else null. */
    @Nullable
    public o getMap() {
        return loaded ? map : null;
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        loadCount++;
        loadListeners.clear();
        statusListeners.clear();
        advisoryListeners.clear();
        super.onDestroy();
    }

    // Listeners

    /** A listener added after the map has loaded is told at once. */
    public void addOnMapLoadListener(@NonNull OnMapLoadListener listener) {
        if (!loadListeners.contains(listener)) {
            loadListeners.add(listener);
        }
        if (loaded && !isDestroyed()) {
            listener.onMapLoaded();
        }
    }

    public void removeOnMapLoadListener(@NonNull OnMapLoadListener listener) {
        loadListeners.remove(listener);
    }

    public void addOnMapLoadedListener(@NonNull OnMapLoadedListener listener) {
        addOnMapLoadListener(listener);
    }

    /** addOnMapLoadListener(). */
    public void g0(@NonNull l_2 listener) {
        addOnMapLoadListener(listener);
    }

    /** removeOnMapLoadListener(). */
    public void s0(@NonNull l_2 listener) {
        removeOnMapLoadListener(listener);
    }

    /** Adds a status listener. */
    public void f0(@NonNull k_2 listener) {
        if (!statusListeners.contains(listener)) {
            statusListeners.add(listener);
        }
    }

    /** Removes a status listener. */
    public void r0(@NonNull k_2 listener) {
        statusListeners.remove(listener);
    }

    /** Adds an advisory-click listener. */
    public void e0(@NonNull j_2 listener) {
        if (!advisoryListeners.contains(listener)) {
            advisoryListeners.add(listener);
        }
    }

    /** Removes an advisory-click listener. */
    public void q0(@NonNull j_2 listener) {
        advisoryListeners.remove(listener);
    }

    // Settings

    /** Applies the ruleset filter and reloads. */
    public void h0(@NonNull h_2 filter) {
        rulesetFilter = filter;
        if (availableRulesets != null) {
            updateRulesets(availableRulesets);
        }
        reload();
    }

    public void setTemporalFilter(@Nullable TemporalFilter filter) {
        temporalFilter = filter;
        reload();
    }

    /** Shows all airspace again and reloads. */
    public void t0() {
        hideInactive = false;
        reload();
    }

    /** Hides airspace that is not active now. */
    public void i0() {
        hideInactive = true;
        if (statusAdvisories != null) {
            draw(statusAdvisories);
        }
    }

    /** "metric" or "imperial". */
    public void setMeasurementSystem(String measurementSystem) {
        setMeasurementSystem(getContext().getString(R.string.settings_value_measurement_system_metric)
                .equals(measurementSystem));
    }

    public void setMeasurementSystem(boolean metric) {
        this.metric = metric;
    }

    public void setMapDataController(@Nullable MapDataController controller) {
        mapDataController = controller;
    }

    /** The rulesets the airspace is shown for, or null before they are known. */
    @Nullable
    public List<DalreRaRuleset> getSelectedRulesets() {
        return selectedRulesets == null ? null : new ArrayList<>(selectedRulesets);
    }

    /** Outlines the advisory's airspace. */
    public void j0(@NonNull DalreRaAdvisory advisory) {
        selectedAdvisoryId = advisory.getId();
        updateHighlight();
    }

    /** Clears the selected advisory. */
    public void w0() {
        selectedAdvisoryId = null;
        updateHighlight();
    }

    // Loading

    /** Loads once the current work on the main looper is done, so several changes load once. */
    private void reload() {
        handler.removeCallbacks(reloadTask);
        handler.post(reloadTask);
    }

    /** Rulesets of the area, then its unsupported jurisdictions, then its airspace status. */
    private void load() {
        if (!loaded || isDestroyed()) {
            return;
        }
        loadCount++;
        final JSONObject area = visibleArea();
        for (k_2 listener : statusListeners) {
            listener.g();
        }
        ApiClient.getRulesets(area, new Answer<List<DalreRaRuleset>>() {
            @Override
            void ok(List<DalreRaRuleset> rulesets) {
                updateRulesets(rulesets == null ? new ArrayList<DalreRaRuleset>() : rulesets);
                ApiClient.getUnsupportedJurisdictions(area, new Answer<List<DalreRaJurisdiction>>() {
                    @Override
                    void ok(List<DalreRaJurisdiction> unsupported) {
                        if (unsupported != null && !unsupported.isEmpty()) {
                            for (k_2 listener : statusListeners) {
                                listener.d(new ArrayList<>(unsupported));
                            }
                        }
                        loadStatus(area);
                    }
                });
            }
        });
    }

    private void loadStatus(JSONObject area) {
        List<String> rulesetIds = new ArrayList<>();
        for (DalreRaRuleset ruleset : selectedRulesets) {
            rulesetIds.add(ruleset.getId());
        }
        TemporalFilter window = temporalFilter != null ? temporalFilter
                : new TemporalFilter(TemporalFilter.Range.ONE_HOUR);
        ApiClient.getAirspaceStatus(area, rulesetIds, window.getStartDate(), window.getEndDate(),
                new Answer<DalreRaAirspaceStatus>() {
                    @Override
                    void ok(DalreRaAirspaceStatus status) {
                        statusAdvisories = new ArrayList<>(status.c());
                        draw(statusAdvisories);
                        for (k_2 listener : statusListeners) {
                            listener.e(status);
                        }
                    }
                });
    }

    /**
     * An answer of the facade, taken on the main looper; dropped when a newer load has started, and
     * an error reported to the status listeners.
     */
    private abstract class Answer<T> extends ApiCallback<T> {

        private final int load = loadCount;

        abstract void ok(T response);

        @Override
        public void onSuccess(final T response) {
            onMain(new Runnable() {
                @Override
                public void run() {
                    if (load == loadCount) {
                        ok(response);
                    }
                }
            });
        }

        @Override
        public void onError(DalreRaException e) {
            onMain(new Runnable() {
                @Override
                public void run() {
                    if (load == loadCount) {
                        for (k_2 listener : statusListeners) {
                            listener.c(MapFailure.AIRSPACE_LOAD_FAILURE);
                        }
                    }
                }
            });
        }
    }

    /** Selects from the area's rulesets and tells the listeners when either list changed. */
    private void updateRulesets(List<DalreRaRuleset> rulesets) {
        List<DalreRaRuleset> selected = new ArrayList<>();
        if (rulesetFilter == null && optionRulesets != null) {
            selected.addAll(optionRulesets);
        } else {
            for (DalreRaRuleset ruleset : rulesets) {
                if (rulesetFilter == null || rulesetFilter.selects(ruleset, rulesets)) {
                    selected.add(ruleset);
                }
            }
        }
        boolean changed = !rulesets.equals(availableRulesets) || !selected.equals(selectedRulesets);
        availableRulesets = new ArrayList<>(rulesets);
        selectedRulesets = selected;
        if (changed) {
            for (k_2 listener : statusListeners) {
                listener.onRulesetsUpdated(new ArrayList<>(availableRulesets), new ArrayList<>(selectedRulesets));
            }
        }
    }

    private void onMain(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            handler.post(task);
        }
    }

    /** The area the camera shows: the view's corners on the map. */
    private JSONObject visibleArea() {
        Projection projection = map.getProjection();
        float width = projection.getWidth();
        float height = projection.getHeight();
        PointF[] corners = {new PointF(0, 0), new PointF(width, 0), new PointF(width, height), new PointF(0, height)};
        try {
            JSONArray ring = new JSONArray();
            for (int i = 0; i <= corners.length; i++) {
                LatLng corner = projection.fromScreenLocation(corners[i % corners.length]);
                JSONArray position = new JSONArray();
                position.put(Math.max(-180, Math.min(180, corner.getLongitude())));
                position.put(Math.max(-MAX_LATITUDE, Math.min(MAX_LATITUDE, corner.getLatitude())));
                ring.put(position);
            }
            JSONObject polygon = new JSONObject();
            polygon.put("type", "Polygon");
            polygon.put("coordinates", new JSONArray().put(ring));
            return polygon;
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    // Drawing

    private void draw(List<DalreRaAdvisory> advisories) {
        Style style = map == null ? null : map.getStyle();
        if (style == null) {
            return;
        }
        drawnAdvisories.clear();
        List<Feature> features = new ArrayList<>();
        for (DalreRaAdvisory advisory : advisories) {
            Geometry geometry = advisory.getGeometry() == null ? null : GeometryGeoJson.fromJson(advisory.getGeometry());
            if (geometry == null || (hideInactive && !isActive(advisory))) {
                continue;
            }
            Feature feature = Feature.fromGeometry(geometry);
            feature.addStringProperty(PROPERTY_ID, advisory.getId());
            feature.addStringProperty(PROPERTY_AIRSPACE_ID, advisory.getId());
            feature.addStringProperty("name", advisory.h());
            if (advisory.p() != null) {
                feature.addStringProperty(PROPERTY_CATEGORY, advisory.p().getCategory());
            }
            if (advisory.getColor() != null) {
                feature.addStringProperty("restriction_type", RESTRICTION_TYPES[advisory.getColor().ordinal()]);
                int color = ContextCompat.getColor(getContext(), advisory.getColor().getColorRes());
                feature.addStringProperty(PROPERTY_COLOR, String.format(Locale.US, "#%06X", 0xFFFFFF & color));
            }
            features.add(feature);
            drawnAdvisories.put(advisory.getId(), advisory);
        }
        GeoJsonSource source = (GeoJsonSource) style.getSource(AIRSPACE_SOURCE);
        if (source != null) {
            source.setGeoJson(FeatureCollection.fromFeatures(features));
        }
    }

    /** Inactive when one of its schedule entries is not active now. */
    private static boolean isActive(DalreRaAdvisory advisory) {
        if (advisory.n() != null) {
            for (Timesheet timesheet : advisory.n()) {
                if (!timesheet.d()) {
                    return false;
                }
            }
        }
        return true;
    }

    private void updateHighlight() {
        Style style = map == null ? null : map.getStyle();
        Layer layer = style == null ? null : style.getLayer(HIGHLIGHT_LAYER);
        if (layer == null) {
            return;
        }
        if (selectedAdvisoryId == null) {
            layer.setProperties(PropertyFactory.visibility("none"));
        } else {
            layer.setFilter(Expression.eq(Expression.get(PROPERTY_AIRSPACE_ID), Expression.literal(selectedAdvisoryId)));
            layer.setProperties(PropertyFactory.visibility("visible"));
        }
    }

    private boolean onAirspaceClick(LatLng point) {
        if (advisoryListeners.isEmpty() || !loaded) {
            return false;
        }
        PointF screenPoint = map.getProjection().toScreenLocation(point);
        List<DalreRaAdvisory> tapped = new ArrayList<>();
        for (Feature feature : map.queryRenderedFeatures(screenPoint, AIRSPACE_LAYER)) {
            DalreRaAdvisory advisory = feature.hasProperty(PROPERTY_AIRSPACE_ID)
                    ? drawnAdvisories.get(feature.getStringProperty(PROPERTY_AIRSPACE_ID)) : null;
            if (advisory != null && !tapped.contains(advisory)) {
                tapped.add(advisory);
            }
        }
        for (j_2 listener : advisoryListeners) {
            if (tapped.isEmpty()) {
                listener.l();
            } else {
                listener.a(tapped.get(0), new ArrayList<>(tapped));
            }
        }
        return !tapped.isEmpty();
    }
}
