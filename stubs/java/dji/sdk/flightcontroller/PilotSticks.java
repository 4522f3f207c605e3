/*
 * Stand-in for the pilot's hands on the remote controller of the simulated DJI aircraft (the DJI
 * SDK's own calls take off and land it). placeAt puts the aircraft at a position (its GPS fix);
 * flyTo flies it in a straight line to a position at a speed: once a second of the main
 * looper's clock it moves it on and reports the flight controller state, velocity north/east
 * pointing at the target, until it is there (or no longer flying).
 */
package dji.sdk.flightcontroller;

import android.os.Handler;
import android.os.Looper;

import dji.common.flightcontroller.FlightControllerState;

public final class PilotSticks {

    private static final double METRES_PER_DEGREE = 111320;

    private final FlightController controller;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public PilotSticks(FlightController controller) {
        this.controller = controller;
    }

    public void placeAt(double latitude, double longitude) {
        controller.move(latitude, longitude, 0, 0);
    }

    public void flyTo(final double latitude, final double longitude, final float speed) {
        handler.removeCallbacksAndMessages(null);
        handler.post(new Runnable() {
            @Override
            public void run() {
                FlightControllerState state = controller.state();
                if (!state.isFlying()) {
                    return;
                }
                double lat = state.getAircraftLocation().getLatitude();
                double lng = state.getAircraftLocation().getLongitude();
                double north = (latitude - lat) * METRES_PER_DEGREE;
                double east = (longitude - lng) * METRES_PER_DEGREE * Math.cos(Math.toRadians(lat));
                double part = Math.min(1, speed / Math.hypot(north, east));
                controller.move(lat + (latitude - lat) * part, lng + (longitude - lng) * part,
                        part < 1 ? (float) (north * part) : 0, part < 1 ? (float) (east * part) : 0);
                if (part < 1) {
                    handler.postDelayed(this, 1000);
                }
            }
        });
    }
}
