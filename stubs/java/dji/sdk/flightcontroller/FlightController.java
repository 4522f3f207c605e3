/*
 * Stand-in for the DJI Mobile SDK's dji.sdk.flightcontroller.FlightController (the DJI SDK is a
 * device SDK that can't run here). The simulated flight controller. It holds one live
 * FlightControllerState. Take-off turns the motors on and flies at 1.2 m (home is set to the
 * current position if unset); landing stops the motors on the ground; go-home sets the going-home
 * flag (fails on the ground). Each of these reports the new state through simulateStateUpdate(),
 * which sends a copy to the state callback on the calling thread and mirrors the values into
 * KeyManager's FlightControllerKey values (IS_FLYING, ARE_MOTOR_ON, ALTITUDE, AIRCRAFT_LOCATION*,
 * HOME_LOCATION_*, VELOCITY_*, ATTITUDE_*, IS_GOING_HOME, SATELLITE_COUNT), and then calls back
 * with no error.
 */
package dji.sdk.flightcontroller;

import dji.common.error.DJIError;
import dji.common.flightcontroller.FlightControllerState;
import dji.common.flightcontroller.LocationCoordinate3D;
import dji.common.model.LocationCoordinate2D;
import dji.common.util.CommonCallbacks;
import dji.keysdk.FlightControllerKey;
import dji.keysdk.KeyManager;
import dji.sdk.base.BaseComponent;

public class FlightController extends BaseComponent {

    /** Altitude in metres that the simulated take-off climbs to. */
    public static final float TAKE_OFF_ALTITUDE = 1.2f;

    private volatile FlightControllerState.Callback stateCallback;
    private final FlightControllerState state = new FlightControllerState();

    public FlightController(int index) {
        super(index);
    }

    public void setStateCallback(FlightControllerState.Callback callback) {
        this.stateCallback = callback;
    }

    public void startTakeoff(CommonCallbacks.CompletionCallback callback) {
        synchronized (this) {
            state.setAreMotorsOn(true);
            state.setFlying(true);
            state.setGoingHome(false);
            LocationCoordinate3D location = state.getAircraftLocation();
            if (location != null) {
                if (!state.isHomeLocationSet() && !Double.isNaN(location.getLatitude())) {
                    state.setHomeLocation(new LocationCoordinate2D(location.getLatitude(), location.getLongitude()));
                }
                state.setAircraftLocation(new LocationCoordinate3D(location.getLatitude(), location.getLongitude(), TAKE_OFF_ALTITUDE));
            }
        }
        simulateStateUpdate();
        done(callback, null);
    }

    public void startLanding(CommonCallbacks.CompletionCallback callback) {
        land();
        done(callback, null);
    }

    public void confirmLanding(CommonCallbacks.CompletionCallback callback) {
        land();
        done(callback, null);
    }

    public void cancelLanding(CommonCallbacks.CompletionCallback callback) {
        done(callback, null);
    }

    public void startGoHome(CommonCallbacks.CompletionCallback callback) {
        boolean flying;
        synchronized (this) {
            flying = state.isFlying();
            if (flying) {
                state.setGoingHome(true);
            }
        }
        if (!flying) {
            done(callback, DJIError.COMMON_EXECUTION_FAILED);
            return;
        }
        simulateStateUpdate();
        done(callback, null);
    }

    public void cancelGoHome(CommonCallbacks.CompletionCallback callback) {
        synchronized (this) {
            state.setGoingHome(false);
        }
        simulateStateUpdate();
        done(callback, null);
    }

    /** Puts the aircraft at a position (altitude kept) moving at a velocity; see PilotSticks. */
    void move(double latitude, double longitude, float velocityNorth, float velocityEast) {
        synchronized (this) {
            state.setAircraftLocation(new LocationCoordinate3D(latitude, longitude, state.getAircraftLocation().getAltitude()));
            state.setVelocityX(velocityNorth);
            state.setVelocityY(velocityEast);
        }
        simulateStateUpdate();
    }

    synchronized FlightControllerState state() {
        return new FlightControllerState(state);
    }

    /** Reports the current state: a copy to the state callback, and the values to KeyManager. */
    private void simulateStateUpdate() {
        FlightControllerState snapshot;
        synchronized (this) {
            snapshot = new FlightControllerState(state);
        }
        publishKeys(snapshot);
        FlightControllerState.Callback callback = stateCallback;
        if (callback != null) {
            callback.onUpdate(snapshot);
        }
    }

    public FlightControllerState.Callback getStateCallback() {
        return stateCallback;
    }

    /** Publishes the connection flag and the current state values to KeyManager. */
    public void publishConnection(boolean connected) {
        KeyManager.getInstance().updateValue(key(FlightControllerKey.CONNECTION), connected);
        if (connected) {
            FlightControllerState snapshot;
            synchronized (this) {
                snapshot = new FlightControllerState(state);
            }
            publishKeys(snapshot);
        }
    }

    private void land() {
        synchronized (this) {
            state.setFlying(false);
            state.setAreMotorsOn(false);
            state.setGoingHome(false);
            state.setVelocityX(0f);
            state.setVelocityY(0f);
            state.setVelocityZ(0f);
            LocationCoordinate3D location = state.getAircraftLocation();
            if (location != null) {
                state.setAircraftLocation(new LocationCoordinate3D(location.getLatitude(), location.getLongitude(), 0f));
            }
        }
        simulateStateUpdate();
    }

    private void publishKeys(FlightControllerState s) {
        KeyManager km = KeyManager.getInstance();
        km.updateValue(key(FlightControllerKey.IS_FLYING), s.isFlying());
        km.updateValue(key(FlightControllerKey.ARE_MOTOR_ON), s.areMotorsOn());
        km.updateValue(key(FlightControllerKey.IS_GOING_HOME), s.isGoingHome());
        km.updateValue(key(FlightControllerKey.SATELLITE_COUNT), s.getSatelliteCount());
        km.updateValue(key(FlightControllerKey.VELOCITY_X), s.getVelocityX());
        km.updateValue(key(FlightControllerKey.VELOCITY_Y), s.getVelocityY());
        km.updateValue(key(FlightControllerKey.VELOCITY_Z), s.getVelocityZ());
        if (s.getAttitude() != null) {
            km.updateValue(key(FlightControllerKey.ATTITUDE_PITCH), s.getAttitude().pitch);
            km.updateValue(key(FlightControllerKey.ATTITUDE_ROLL), s.getAttitude().roll);
            km.updateValue(key(FlightControllerKey.ATTITUDE_YAW), s.getAttitude().yaw);
        }
        LocationCoordinate3D location = s.getAircraftLocation();
        if (location != null) {
            km.updateValue(key(FlightControllerKey.AIRCRAFT_LOCATION), location);
            km.updateValue(key(FlightControllerKey.AIRCRAFT_LOCATION_LATITUDE), location.getLatitude());
            km.updateValue(key(FlightControllerKey.AIRCRAFT_LOCATION_LONGITUDE), location.getLongitude());
            km.updateValue(key(FlightControllerKey.ALTITUDE), location.getAltitude());
        }
        LocationCoordinate2D home = s.getHomeLocation();
        if (home != null) {
            km.updateValue(key(FlightControllerKey.HOME_LOCATION_LATITUDE), home.getLatitude());
            km.updateValue(key(FlightControllerKey.HOME_LOCATION_LONGITUDE), home.getLongitude());
        }
    }

    private FlightControllerKey key(String param) {
        return FlightControllerKey.create(param, getIndex());
    }

    @SuppressWarnings("unchecked")
    private static void done(CommonCallbacks.CompletionCallback callback, DJIError error) {
        if (callback != null) {
            callback.onResult(error);
        }
    }
}
