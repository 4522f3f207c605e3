/*
 * Stand-in for Mapbox's MapboxMap (the renderer is not rebuilt; it draws nothing). It keeps the
 * camera the app moves, the style it sets (see Style), the markers and polylines it adds, the
 * padding and UI settings, and the listeners it registers, and calls them back as the SDK does:
 * a camera call from code reports move-started (REASON_DEVELOPER_ANIMATION) and the move at once;
 * moveCamera reports idle at once, animateCamera/easeCamera jump to the new camera and report idle
 * after the animation's duration on the main looper, or move-canceled and idle when cut short. A
 * pan of the MapView reports move-started (REASON_API_GESTURE), moves, and idle when it ends. Style
 * loading is reported on the main looper. queryRenderedFeatures answers from the features of the GeoJSON sources of the
 * style's visible layers, using the Projection's Web-Mercator view of the camera. The SDK has no
 * way to tap the map from code; notifyMapClick, notifyMapLongClick and notifyMarkerClick stand in
 * for the gesture detector and call the click listeners as a tap would.
 */
package com.mapbox.mapboxsdk.maps;

import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mapbox.geojson.Feature;
import com.mapbox.geojson.Geometry;
import com.mapbox.geojson.GeometryCollection;
import com.mapbox.geojson.LineString;
import com.mapbox.geojson.MultiLineString;
import com.mapbox.geojson.MultiPoint;
import com.mapbox.geojson.MultiPolygon;
import com.mapbox.geojson.Point;
import com.mapbox.geojson.Polygon;
import com.mapbox.mapboxsdk.annotations.Annotation;
import com.mapbox.mapboxsdk.annotations.Marker;
import com.mapbox.mapboxsdk.annotations.MarkerOptions;
import com.mapbox.mapboxsdk.annotations.Polyline;
import com.mapbox.mapboxsdk.annotations.PolylineOptions;
import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.camera.CameraUpdate;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.geometry.LatLngBounds;
import com.mapbox.mapboxsdk.style.expressions.Expression;
import com.mapbox.mapboxsdk.style.layers.Layer;
import com.mapbox.mapboxsdk.style.layers.PropertyValue;
import com.mapbox.mapboxsdk.style.sources.GeoJsonSource;
import com.mapbox.mapboxsdk.style.sources.Source;
import com.mapbox.turf.TurfJoins;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MapboxMap {

    /** Default duration of animateCamera and easeCamera, in milliseconds. */
    static final int ANIMATION_DURATION = 300;
    private static final double MIN_ZOOM = 0;
    private static final double MAX_ZOOM = 25.5;
    /** Half the side of the box a point query searches around the point, in dp. */
    private static final float QUERY_TOLERANCE_DP = 8;

    public interface OnCameraMoveStartedListener {
        int REASON_API_GESTURE = 1;
        int REASON_DEVELOPER_ANIMATION = 2;
        int REASON_API_ANIMATION = 3;

        void onCameraMoveStarted(int reason);
    }

    public interface OnCameraMoveListener {
        void onCameraMove();
    }

    public interface OnCameraMoveCanceledListener {
        void onCameraMoveCanceled();
    }

    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    public interface OnMapClickListener {
        boolean onMapClick(@NonNull LatLng point);
    }

    public interface OnMapLongClickListener {
        boolean onMapLongClick(@NonNull LatLng point);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(@NonNull Marker marker);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    @Nullable
    private final MapView mapView;
    private final UiSettings uiSettings;
    private final Projection projection;

    private CameraPosition cameraPosition = new CameraPosition(new LatLng(), 0, 0, 0);
    private Runnable pendingCameraEnd;

    private Style style;
    private final List<Style.OnStyleLoaded> awaitingStyle = new ArrayList<>();

    private final List<OnCameraMoveStartedListener> moveStartedListeners = new CopyOnWriteArrayList<>();
    private final List<OnCameraMoveCanceledListener> moveCanceledListeners = new CopyOnWriteArrayList<>();
    private final List<OnCameraMoveListener> moveListeners = new CopyOnWriteArrayList<>();
    private final List<OnCameraIdleListener> idleListeners = new CopyOnWriteArrayList<>();
    private final List<OnMapClickListener> clickListeners = new CopyOnWriteArrayList<>();
    private final List<OnMapLongClickListener> longClickListeners = new CopyOnWriteArrayList<>();
    private OnMarkerClickListener markerClickListener;

    private final List<Marker> markers = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();

    public MapboxMap(@Nullable MapView mapView) {
        this.mapView = mapView;
        this.uiSettings = createUiSettings();
        this.projection = new Projection(this);
    }

    /** The settings object handed out by getUiSettings(). */
    @NonNull
    protected UiSettings createUiSettings() {
        return new UiSettings();
    }

    // Camera

    @NonNull
    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    public void setCameraPosition(@NonNull CameraPosition position) {
        moveCamera(map -> position);
    }

    public void moveCamera(@NonNull CameraUpdate update) {
        CameraPosition next = update.getCameraPosition(this);
        if (next == null || next.equals(cameraPosition)) {
            return;
        }
        cancelPendingTransition();
        dispatchMoveStarted(OnCameraMoveStartedListener.REASON_DEVELOPER_ANIMATION);
        cameraPosition = next;
        dispatchMove();
        dispatchIdle();
    }

    public void easeCamera(@NonNull CameraUpdate update) {
        transition(update, ANIMATION_DURATION);
    }

    /**
     * easingInterpolator is ignored in this stub; in Mapbox it chooses an eased rather than a
     * linear timing curve for the move.
     */
    public void easeCamera(@NonNull CameraUpdate update, int durationMs, boolean easingInterpolator) {
        transition(update, durationMs);
    }

    public void animateCamera(@NonNull CameraUpdate update) {
        transition(update, ANIMATION_DURATION);
    }

    public void animateCamera(@NonNull CameraUpdate update, int durationMs) {
        transition(update, durationMs);
    }

    /** Stops a running camera animation. */
    public void cancelTransitions() {
        cancelPendingTransition();
    }

    private void transition(CameraUpdate update, int durationMs) {
        CameraPosition next = update.getCameraPosition(this);
        if (next == null || next.equals(cameraPosition)) {
            return;
        }
        cancelPendingTransition();
        dispatchMoveStarted(OnCameraMoveStartedListener.REASON_DEVELOPER_ANIMATION);
        cameraPosition = next;
        dispatchMove();
        pendingCameraEnd = new Runnable() {
            @Override
            public void run() {
                pendingCameraEnd = null;
                dispatchIdle();
            }
        };
        // A duration of zero or less is posted with no delay here, while Mapbox's animateCamera
        // and easeCamera overloads that take a duration throw IllegalArgumentException for it.
        handler.postDelayed(pendingCameraEnd, Math.max(0, durationMs));
    }

    private void cancelPendingTransition() {
        if (pendingCameraEnd == null) {
            return;
        }
        handler.removeCallbacks(pendingCameraEnd);
        pendingCameraEnd = null;
        for (OnCameraMoveCanceledListener listener : moveCanceledListeners) {
            listener.onCameraMoveCanceled();
        }
        dispatchIdle();
    }

    /** A finger started panning the map (MapView). */
    void onPanStarted() {
        cancelPendingTransition();
        dispatchMoveStarted(OnCameraMoveStartedListener.REASON_API_GESTURE);
    }

    /** The pan moved the finger by dx, dy pixels: the position under it follows. */
    void onPan(float dx, float dy) {
        LatLng target = projection.fromScreenLocation(new PointF(projection.centerX() - dx, projection.centerY() - dy));
        cameraPosition = new CameraPosition(target, cameraPosition.zoom, cameraPosition.tilt, cameraPosition.bearing);
        dispatchMove();
    }

    /** The finger lifted. */
    void onPanEnded() {
        dispatchIdle();
    }

    /** The camera that shows the bounds inside the view less the padding (left, top, right, bottom, px). */
    @NonNull
    public CameraPosition getCameraForLatLngBounds(@NonNull LatLngBounds bounds, @NonNull int[] padding) {
        double x1 = Projection.mercatorX(bounds.getLonWest());
        double x2 = Projection.mercatorX(bounds.getLonEast());
        double y1 = Projection.mercatorY(bounds.getLatNorth());
        double y2 = Projection.mercatorY(bounds.getLatSouth());
        float width = viewWidth();
        float height = viewHeight();
        double availableWidth = Math.max(1, width - padding[0] - padding[2]);
        double availableHeight = Math.max(1, height - padding[1] - padding[3]);
        double zoomZeroSize = Projection.TILE_SIZE * pixelRatio();
        double scaleX = x2 > x1 ? availableWidth / ((x2 - x1) * zoomZeroSize) : Double.MAX_VALUE;
        double scaleY = y2 > y1 ? availableHeight / ((y2 - y1) * zoomZeroSize) : Double.MAX_VALUE;
        double zoom = Math.log(Math.min(scaleX, scaleY)) / Math.log(2);
        zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));

        // The bounds' centre goes to the centre of the padded area; the camera target sits at the
        // projection's centre, so it is shifted by the difference.
        double worldSize = zoomZeroSize * Math.pow(2, zoom);
        double wantedX = padding[0] + availableWidth / 2;
        double wantedY = padding[1] + availableHeight / 2;
        double targetX = (x1 + x2) / 2 - (wantedX - projection.centerX()) / worldSize;
        double targetY = (y1 + y2) / 2 - (wantedY - projection.centerY()) / worldSize;
        LatLng target = new LatLng(Projection.latitudeOf(targetY), Projection.longitudeOf(targetX));
        // Bearing and tilt always come out as 0 in this stub, while Mapbox's two-argument
        // getCameraForLatLngBounds keeps the map's current bearing and tilt.
        return new CameraPosition(target, zoom, 0, 0);
    }

    public void addOnCameraMoveStartedListener(@NonNull OnCameraMoveStartedListener listener) {
        moveStartedListeners.add(listener);
    }

    public void addOnCameraMoveCancelListener(@NonNull OnCameraMoveCanceledListener listener) {
        moveCanceledListeners.add(listener);
    }

    public void addOnCameraMoveListener(@NonNull OnCameraMoveListener listener) {
        moveListeners.add(listener);
    }

    public void removeOnCameraMoveListener(@NonNull OnCameraMoveListener listener) {
        moveListeners.remove(listener);
    }

    public void addOnCameraIdleListener(@NonNull OnCameraIdleListener listener) {
        idleListeners.add(listener);
    }

    public void removeOnCameraIdleListener(@NonNull OnCameraIdleListener listener) {
        idleListeners.remove(listener);
    }

    private void dispatchMoveStarted(int reason) {
        for (OnCameraMoveStartedListener listener : moveStartedListeners) {
            listener.onCameraMoveStarted(reason);
        }
    }

    private void dispatchMove() {
        for (OnCameraMoveListener listener : moveListeners) {
            listener.onCameraMove();
        }
    }

    private void dispatchIdle() {
        for (OnCameraIdleListener listener : idleListeners) {
            listener.onCameraIdle();
        }
    }

    // Padding, settings, projection

    /** Padding of the view in pixels; the camera target sits in the middle of what is left. */
    public void setPadding(int left, int top, int right, int bottom) {
        projection.setContentPadding(left, top, right, bottom);
    }

    @NonNull
    public UiSettings getUiSettings() {
        return uiSettings;
    }

    @NonNull
    public Projection getProjection() {
        return projection;
    }

    float viewWidth() {
        if (mapView != null && mapView.getWidth() > 0) {
            return mapView.getWidth();
        }
        return mapView != null ? displayMetrics().widthPixels : 512;
    }

    float viewHeight() {
        if (mapView != null && mapView.getHeight() > 0) {
            return mapView.getHeight();
        }
        return mapView != null ? displayMetrics().heightPixels : 512;
    }

    float pixelRatio() {
        return mapView != null ? displayMetrics().density : 1f;
    }

    private DisplayMetrics displayMetrics() {
        return mapView.getResources().getDisplayMetrics();
    }

    // Style

    /** The new style is reported loaded to the callbacks on the main looper. */
    public void setStyle(@NonNull Style.Builder builder, @Nullable Style.OnStyleLoaded callback) {
        final Style next = new Style(builder);
        style = next;
        if (callback != null) {
            awaitingStyle.add(callback);
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (style != next) {
                    return;
                }
                next.onLoaded();
                List<Style.OnStyleLoaded> callbacks = new ArrayList<>(awaitingStyle);
                awaitingStyle.clear();
                for (Style.OnStyleLoaded loaded : callbacks) {
                    loaded.onStyleLoaded(next);
                }
            }
        });
    }

    /** The style once it has loaded, else null. */
    @Nullable
    public Style getStyle() {
        return style != null && style.isFullyLoaded() ? style : null;
    }

    /** Called at once when the style has loaded, else when it loads. */
    public void getStyle(@NonNull Style.OnStyleLoaded callback) {
        if (style != null && style.isFullyLoaded()) {
            callback.onStyleLoaded(style);
        } else {
            awaitingStyle.add(callback);
        }
    }

    // Rendered features

    @NonNull
    public List<Feature> queryRenderedFeatures(@NonNull PointF coordinates, @Nullable String... layerIds) {
        float tolerance = QUERY_TOLERANCE_DP * pixelRatio();
        RectF box = new RectF(coordinates.x - tolerance, coordinates.y - tolerance,
                coordinates.x + tolerance, coordinates.y + tolerance);
        return query(box, new PointF(coordinates.x, coordinates.y), null, layerIds);
    }

    @NonNull
    public List<Feature> queryRenderedFeatures(@NonNull RectF coordinates, @Nullable String... layerIds) {
        return queryRenderedFeatures(coordinates, null, layerIds);
    }

    @NonNull
    public List<Feature> queryRenderedFeatures(@NonNull RectF coordinates, @Nullable Expression filter,
                                               @Nullable String... layerIds) {
        return query(coordinates, new PointF(coordinates.centerX(), coordinates.centerY()), filter, layerIds);
    }

    /** Topmost layer first; a feature shown by two layers is listed once per layer. */
    private List<Feature> query(RectF box, PointF center, @Nullable Expression filter, @Nullable String[] layerIds) {
        List<Feature> result = new ArrayList<>();
        Style current = getStyle();
        if (current == null) {
            return result;
        }
        List<String> wanted = layerIds == null || layerIds.length == 0 ? null : Arrays.asList(layerIds);
        List<Layer> layers = current.getLayers();
        for (int i = layers.size() - 1; i >= 0; i--) {
            Layer layer = layers.get(i);
            if (wanted != null && !wanted.contains(layer.getId())) {
                continue;
            }
            PropertyValue<String> visibility = layer.getVisibility();
            if (visibility.value != null && "none".equals(visibility.value)) {
                continue;
            }
            Source source = layer.getSourceId() == null ? null : current.getSource(layer.getSourceId());
            if (!(source instanceof GeoJsonSource)) {
                continue;
            }
            for (Feature feature : ((GeoJsonSource) source).querySourceFeatures(layer.getFilter())) {
                if (filter != null && !filter.matches(feature)) {
                    continue;
                }
                if (feature.geometry() != null && hits(feature.geometry(), box, center)) {
                    result.add(feature);
                }
            }
        }
        return result;
    }

    private boolean hits(Geometry geometry, RectF box, PointF center) {
        if (geometry instanceof Point) {
            PointF p = screen((Point) geometry);
            return p.x >= box.left && p.x <= box.right && p.y >= box.top && p.y <= box.bottom;
        } else if (geometry instanceof MultiPoint) {
            for (Point point : ((MultiPoint) geometry).coordinates()) {
                if (hits(point, box, center)) {
                    return true;
                }
            }
        } else if (geometry instanceof LineString) {
            return lineHits(((LineString) geometry).coordinates(), box);
        } else if (geometry instanceof MultiLineString) {
            for (List<Point> line : ((MultiLineString) geometry).coordinates()) {
                if (lineHits(line, box)) {
                    return true;
                }
            }
        } else if (geometry instanceof Polygon) {
            return polygonHits((Polygon) geometry, box, center);
        } else if (geometry instanceof MultiPolygon) {
            for (Polygon polygon : ((MultiPolygon) geometry).polygons()) {
                if (polygonHits(polygon, box, center)) {
                    return true;
                }
            }
        } else if (geometry instanceof GeometryCollection) {
            for (Geometry part : ((GeometryCollection) geometry).geometries()) {
                if (hits(part, box, center)) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean polygonHits(Polygon polygon, RectF box, PointF center) {
        for (List<Point> ring : polygon.coordinates()) {
            if (lineHits(ring, box)) {
                return true;
            }
        }
        // No edge crosses the box, so the box is wholly inside or outside: its centre decides.
        LatLng inside = projection.fromScreenLocation(center);
        return TurfJoins.inside(Point.fromLngLat(inside.getLongitude(), inside.getLatitude()), polygon);
    }

    private boolean lineHits(List<Point> points, RectF box) {
        PointF previous = null;
        for (Point point : points) {
            PointF p = screen(point);
            if (p.x >= box.left && p.x <= box.right && p.y >= box.top && p.y <= box.bottom) {
                return true;
            }
            if (previous != null && segmentCrossesBox(previous, p, box)) {
                return true;
            }
            previous = p;
        }
        return false;
    }

    private static boolean segmentCrossesBox(PointF a, PointF b, RectF box) {
        return segmentsCross(a, b, box.left, box.top, box.right, box.top)
                || segmentsCross(a, b, box.right, box.top, box.right, box.bottom)
                || segmentsCross(a, b, box.right, box.bottom, box.left, box.bottom)
                || segmentsCross(a, b, box.left, box.bottom, box.left, box.top);
    }

    private static boolean segmentsCross(PointF a, PointF b, float cx, float cy, float dx, float dy) {
        double d1 = cross(cx, cy, dx, dy, a.x, a.y);
        double d2 = cross(cx, cy, dx, dy, b.x, b.y);
        double d3 = cross(a.x, a.y, b.x, b.y, cx, cy);
        double d4 = cross(a.x, a.y, b.x, b.y, dx, dy);
        return ((d1 > 0 && d2 < 0) || (d1 < 0 && d2 > 0)) && ((d3 > 0 && d4 < 0) || (d3 < 0 && d4 > 0));
    }

    private static double cross(double ax, double ay, double bx, double by, double px, double py) {
        return (bx - ax) * (py - ay) - (by - ay) * (px - ax);
    }

    private PointF screen(Point point) {
        return projection.toScreenLocation(new LatLng(point.latitude(), point.longitude()));
    }

    // Annotations

    @NonNull
    public Marker addMarker(@NonNull MarkerOptions markerOptions) {
        Marker marker = markerOptions.getMarker();
        marker.setMapboxMap(this);
        markers.add(marker);
        return marker;
    }

    @NonNull
    public Polyline addPolyline(@NonNull PolylineOptions polylineOptions) {
        Polyline polyline = polylineOptions.getPolyline();
        polyline.setMapboxMap(this);
        polylines.add(polyline);
        return polyline;
    }

    public void removeAnnotation(@NonNull Annotation annotation) {
        if (markers.remove(annotation) || polylines.remove(annotation)) {
            annotation.setMapboxMap(null);
        }
    }

    public void removeAnnotations() {
        for (Annotation annotation : new ArrayList<Annotation>(markers)) {
            removeAnnotation(annotation);
        }
        for (Annotation annotation : new ArrayList<Annotation>(polylines)) {
            removeAnnotation(annotation);
        }
    }

    /** Removes every marker and polyline. */
    public void clear() {
        removeAnnotations();
    }

    // Clicks

    public void addOnMapClickListener(@NonNull OnMapClickListener listener) {
        clickListeners.add(listener);
    }

    public void addOnMapLongClickListener(@NonNull OnMapLongClickListener listener) {
        longClickListeners.add(listener);
    }

    public void removeOnMapLongClickListener(@NonNull OnMapLongClickListener listener) {
        longClickListeners.remove(listener);
    }

    public void setOnMarkerClickListener(@Nullable OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    /** Stand-in for a tap on the map: listeners in order until one consumes it. */
    public boolean notifyMapClick(@NonNull LatLng point) {
        for (OnMapClickListener listener : clickListeners) {
            if (listener.onMapClick(point)) {
                return true;
            }
        }
        return false;
    }

    /** Stand-in for a long press on the map: listeners in order until one consumes it. */
    public boolean notifyMapLongClick(@NonNull LatLng point) {
        for (OnMapLongClickListener listener : longClickListeners) {
            if (listener.onMapLongClick(point)) {
                return true;
            }
        }
        return false;
    }

    /** Stand-in for a tap on a marker of this map. */
    public boolean notifyMarkerClick(@NonNull Marker marker) {
        return markerClickListener != null && markerClickListener.onMarkerClick(marker);
    }

    void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        pendingCameraEnd = null;
    }
}
