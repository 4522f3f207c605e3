/*
 * Stand-in for Mapbox's MapboxMap under its obfuscated name (b.g.d.v = maps); the map view hands
 * out this class, so the one map works under both names. Obfuscated members: a addMarker,
 * g addOnMapLongClickListener, n0 removeOnMapLongClickListener, s0 setOnMarkerClickListener,
 * j addPolyline, l animateCamera, q easeCamera, o clear, y getCameraPosition, J getProjection,
 * K getStyle, M getUiSettings, i0 queryRenderedFeatures, t0 setPadding. Nested listener types:
 * p long click (q), q marker click (r), c_2 camera idle, d_2 camera move canceled, f_2 camera move
 * started.
 */
package b.g.d.v;

import android.graphics.RectF;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mapbox.geojson.Feature;
import com.mapbox.mapboxsdk.annotations.Marker;
import com.mapbox.mapboxsdk.annotations.MarkerOptions;
import com.mapbox.mapboxsdk.annotations.Polyline;
import com.mapbox.mapboxsdk.annotations.PolylineOptions;
import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.camera.CameraUpdate;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.maps.Projection;
import com.mapbox.mapboxsdk.maps.Style;
import com.mapbox.mapboxsdk.maps.UiSettings;
import com.mapbox.mapboxsdk.style.expressions.Expression;

import java.util.List;

public class o extends MapboxMap {

    /** OnMapLongClickListener. */
    public interface p extends OnMapLongClickListener {
        boolean q(@NonNull LatLng point);

        @Override
        default boolean onMapLongClick(@NonNull LatLng point) {
            return q(point);
        }
    }

    /** OnMarkerClickListener. */
    public interface q extends OnMarkerClickListener {
        boolean r(@NonNull Marker marker);

        @Override
        default boolean onMarkerClick(@NonNull Marker marker) {
            return r(marker);
        }
    }

    /** OnCameraIdleListener. */
    public interface c_2 extends OnCameraIdleListener {
    }

    /** OnCameraMoveCanceledListener. */
    public interface d_2 extends OnCameraMoveCanceledListener {
    }

    /** OnCameraMoveStartedListener. */
    public interface f_2 extends OnCameraMoveStartedListener {
    }

    public o(@Nullable MapView mapView) {
        super(mapView);
    }

    @NonNull
    @Override
    protected UiSettings createUiSettings() {
        return new d0();
    }

    /** addMarker(). */
    @NonNull
    public Marker a(@NonNull MarkerOptions markerOptions) {
        return addMarker(markerOptions);
    }

    /** addOnMapLongClickListener(). */
    public void g(@NonNull p listener) {
        addOnMapLongClickListener(listener);
    }

    /** removeOnMapLongClickListener(). */
    public void n0(@NonNull p listener) {
        removeOnMapLongClickListener(listener);
    }

    /** setOnMarkerClickListener(). */
    public void s0(@Nullable q listener) {
        setOnMarkerClickListener(listener);
    }

    /** addPolyline(). */
    @NonNull
    public Polyline j(@NonNull PolylineOptions polylineOptions) {
        return addPolyline(polylineOptions);
    }

    /** animateCamera(). */
    public void l(@NonNull CameraUpdate update, int durationMs) {
        animateCamera(update, durationMs);
    }

    /** easeCamera(). */
    public void q(@NonNull CameraUpdate update) {
        easeCamera(update);
    }

    /** clear(). */
    public void o() {
        clear();
    }

    /** getCameraPosition(). */
    @NonNull
    public CameraPosition y() {
        return getCameraPosition();
    }

    /** getProjection(). */
    @NonNull
    public Projection J() {
        return getProjection();
    }

    /** getStyle(). */
    @Nullable
    public Style K() {
        return getStyle();
    }

    /** getUiSettings(). */
    @NonNull
    public d0 M() {
        return (d0) getUiSettings();
    }

    /** queryRenderedFeatures(). */
    @NonNull
    public List<Feature> i0(@NonNull RectF coordinates, @Nullable Expression filter) {
        return queryRenderedFeatures(coordinates, filter);
    }

    /** setPadding(). */
    public void t0(int left, int top, int right, int bottom) {
        setPadding(left, top, right, bottom);
    }
}
