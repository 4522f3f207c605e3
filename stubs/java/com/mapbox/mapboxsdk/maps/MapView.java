/*
 * Stand-in for Mapbox's MapView (no renderer: an empty FrameLayout). It owns one map, handed out
 * as the obfuscated b.g.d.v.o so that the app can use it under both names, keeps its lifecycle
 * state, saves and restores the camera with the instance state, and answers getMapAsync on the
 * main looper. A one-finger drag pans the map (see MapboxMap). The app's map view subclass calls
 * the lifecycle and getMapAsync also by their obfuscated names (C getMapAsync, K onCreate,
 * L onDestroy, M onLowMemory, N onPause, O onResume, P onSaveInstanceState, Q onStart, R onStop).
 */
package com.mapbox.mapboxsdk.maps;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.geometry.LatLng;

import b.g.d.v.o;

public class MapView extends FrameLayout {

    private static final String STATE_CAMERA = "mapbox_cameraPosition";

    private static final int STATE_INITIAL = 0;
    private static final int STATE_CREATED = 1;
    private static final int STATE_STARTED = 2;
    private static final int STATE_RESUMED = 3;
    private static final int STATE_PAUSED = 4;
    private static final int STATE_STOPPED = 5;
    private static final int STATE_DESTROYED = 6;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final o mapboxMap;
    private int state = STATE_INITIAL;
    /** Where the finger was last seen while it is down, and whether it has panned the map. */
    private float lastX;
    private float lastY;
    private boolean panning;

    public MapView(@NonNull Context context) {
        super(context);
        mapboxMap = new o(this);
    }

    public MapView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mapboxMap = new o(this);
    }

    public void onCreate(@Nullable Bundle savedInstanceState) {
        if (savedInstanceState != null && savedInstanceState.containsKey(STATE_CAMERA)) {
            double[] camera = savedInstanceState.getDoubleArray(STATE_CAMERA);
            if (camera != null && camera.length == 5) {
                mapboxMap.setCameraPosition(new CameraPosition(new LatLng(camera[0], camera[1]),
                        camera[2], camera[3], camera[4]));
            }
        }
        state = STATE_CREATED;
    }

    public void onStart() {
        state = STATE_STARTED;
    }

    public void onResume() {
        state = STATE_RESUMED;
    }

    public void onPause() {
        state = STATE_PAUSED;
    }

    public void onStop() {
        state = STATE_STOPPED;
    }

    public void onDestroy() {
        state = STATE_DESTROYED;
        handler.removeCallbacksAndMessages(null);
        ((MapboxMap) mapboxMap).onDestroy();
    }

    public void onLowMemory() {
    }

    public void onSaveInstanceState(@NonNull Bundle outState) {
        CameraPosition camera = mapboxMap.getCameraPosition();
        LatLng target = camera.target == null ? new LatLng() : camera.target;
        outState.putDoubleArray(STATE_CAMERA, new double[]{target.getLatitude(), target.getLongitude(),
                camera.zoom, camera.tilt, camera.bearing});
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                panning = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - lastX;
                float dy = event.getY() - lastY;
                if (event.getPointerCount() != 1 || (dx == 0 && dy == 0)) {
                    return true;
                }
                if (!panning) {
                    panning = true;
                    ((MapboxMap) mapboxMap).onPanStarted();
                }
                ((MapboxMap) mapboxMap).onPan(dx, dy);
                lastX = event.getX();
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (panning) {
                    panning = false;
                    ((MapboxMap) mapboxMap).onPanEnded();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    public boolean isDestroyed() {
        return state == STATE_DESTROYED;
    }

    /** The map is handed over on the main looper, unless the view is destroyed by then. */
    public void getMapAsync(@NonNull final OnMapReadyCallback callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!isDestroyed()) {
                    callback.onMapReady(mapboxMap);
                }
            }
        });
    }

    // Obfuscated names

    /** getMapAsync(). */
    public void C(@NonNull OnMapReadyCallback callback) {
        getMapAsync(callback);
    }

    /** onCreate(). */
    public void K(@Nullable Bundle savedInstanceState) {
        onCreate(savedInstanceState);
    }

    /** onDestroy(). */
    public void L() {
        onDestroy();
    }

    /** onLowMemory(). */
    public void M() {
        onLowMemory();
    }

    /** onPause(). */
    public void N() {
        onPause();
    }

    /** onResume(). */
    public void O() {
        onResume();
    }

    /** onSaveInstanceState(). */
    public void P(@NonNull Bundle outState) {
        onSaveInstanceState(outState);
    }

    /** onStart(). */
    public void Q() {
        onStart();
    }

    /** onStop(). */
    public void R() {
        onStop();
    }
}
