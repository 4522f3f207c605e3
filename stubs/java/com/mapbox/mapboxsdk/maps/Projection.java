/*
 * Stand-in for Mapbox's Projection: converts between positions and view pixels. There is no
 * renderer, so this is a plain Web-Mercator projection around the map's camera: 512 px tiles
 * scaled by the screen density, the camera target at the centre of the view (less the content
 * padding), rotated by the camera bearing; tilt is ignored. The app calls toScreenLocation() also
 * by the obfuscated m().
 */
package com.mapbox.mapboxsdk.maps;

import android.graphics.PointF;

import androidx.annotation.NonNull;

import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.geometry.LatLng;

public class Projection {

    /** Tile size of the map in density-independent pixels. */
    static final double TILE_SIZE = 512;
    private static final double MAX_LATITUDE = 85.051128779806589;

    private final MapboxMap mapboxMap;
    private final int[] contentPadding = new int[4];

    Projection(@NonNull MapboxMap mapboxMap) {
        this.mapboxMap = mapboxMap;
    }

    @NonNull
    public PointF toScreenLocation(@NonNull LatLng location) {
        CameraPosition camera = mapboxMap.getCameraPosition();
        double scale = worldSize(camera.zoom);
        LatLng target = camera.target == null ? new LatLng() : camera.target;
        double dx = (mercatorX(location.getLongitude()) - mercatorX(target.getLongitude())) * scale;
        double dy = (mercatorY(location.getLatitude()) - mercatorY(target.getLatitude())) * scale;
        double angle = Math.toRadians(-camera.bearing);
        double sx = dx * Math.cos(angle) - dy * Math.sin(angle);
        double sy = dx * Math.sin(angle) + dy * Math.cos(angle);
        return new PointF((float) (centerX() + sx), (float) (centerY() + sy));
    }

    /** toScreenLocation(). */
    @NonNull
    public PointF m(@NonNull LatLng location) {
        return toScreenLocation(location);
    }

    @NonNull
    public LatLng fromScreenLocation(@NonNull PointF point) {
        CameraPosition camera = mapboxMap.getCameraPosition();
        double scale = worldSize(camera.zoom);
        LatLng target = camera.target == null ? new LatLng() : camera.target;
        double sx = point.x - centerX();
        double sy = point.y - centerY();
        double angle = Math.toRadians(camera.bearing);
        double dx = sx * Math.cos(angle) - sy * Math.sin(angle);
        double dy = sx * Math.sin(angle) + sy * Math.cos(angle);
        double x = mercatorX(target.getLongitude()) + dx / scale;
        double y = mercatorY(target.getLatitude()) + dy / scale;
        return new LatLng(latitudeOf(y), longitudeOf(x));
    }

    void setContentPadding(int left, int top, int right, int bottom) {
        contentPadding[0] = left;
        contentPadding[1] = top;
        contentPadding[2] = right;
        contentPadding[3] = bottom;
    }

    public float getWidth() {
        return mapboxMap.viewWidth();
    }

    public float getHeight() {
        return mapboxMap.viewHeight();
    }

    float centerX() {
        return contentPadding[0] + (getWidth() - contentPadding[0] - contentPadding[2]) / 2f;
    }

    float centerY() {
        return contentPadding[1] + (getHeight() - contentPadding[1] - contentPadding[3]) / 2f;
    }

    /** Size of the whole world in pixels at the zoom. */
    double worldSize(double zoom) {
        return TILE_SIZE * mapboxMap.pixelRatio() * Math.pow(2, zoom);
    }

    /** Longitude to 0..1 from the antimeridian eastwards. */
    static double mercatorX(double longitude) {
        return (longitude + 180.0) / 360.0;
    }

    /** Latitude to 0..1 from the north edge southwards. */
    static double mercatorY(double latitude) {
        double lat = Math.max(-MAX_LATITUDE, Math.min(MAX_LATITUDE, latitude));
        double sin = Math.sin(Math.toRadians(lat));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    static double longitudeOf(double x) {
        return x * 360.0 - 180.0;
    }

    static double latitudeOf(double y) {
        return Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y))));
    }
}
