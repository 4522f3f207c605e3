/*
 * Stand-in for the DJI Mobile SDK's dji.common.flightcontroller.FlightControllerState (the DJI SDK
 * is a device SDK that can't run here). The simulated aircraft's flight state: position, home,
 * velocities (m/s, north/east/down), attitude, heading, flying/motors/going-home flags and
 * satellite count; nothing moves the simulated aircraft's attitude, heading or satellite count off
 * their start values. The simulated FlightController changes it on take-off, landing and go-home
 * and sends it to its Callback (see dji.sdk.flightcontroller.FlightController#simulateStateUpdate).
 */
package dji.common.flightcontroller;

import dji.common.model.LocationCoordinate2D;

public class FlightControllerState {

    /** Receives the flight controller's state each time it is reported. */
    public interface Callback {
        void onUpdate(FlightControllerState state);
    }

    private LocationCoordinate3D aircraftLocation = new LocationCoordinate3D(Double.NaN, Double.NaN, 0f);
    private LocationCoordinate2D homeLocation = new LocationCoordinate2D(Double.NaN, Double.NaN);
    private float velocityX;
    private float velocityY;
    private float velocityZ;
    private Attitude attitude = new Attitude(0, 0, 0);
    private int aircraftHeadDirection;
    private boolean isFlying;
    private boolean areMotorsOn;
    private boolean isGoingHome;
    private int satelliteCount;

    public FlightControllerState() {
    }

    /** A copy of another state (the values are immutable or copied). */
    public FlightControllerState(FlightControllerState other) {
        LocationCoordinate3D l = other.aircraftLocation;
        this.aircraftLocation = l == null ? null : new LocationCoordinate3D(l.getLatitude(), l.getLongitude(), l.getAltitude());
        LocationCoordinate2D h = other.homeLocation;
        this.homeLocation = h == null ? null : new LocationCoordinate2D(h.getLatitude(), h.getLongitude());
        this.velocityX = other.velocityX;
        this.velocityY = other.velocityY;
        this.velocityZ = other.velocityZ;
        this.attitude = other.attitude;
        this.aircraftHeadDirection = other.aircraftHeadDirection;
        this.isFlying = other.isFlying;
        this.areMotorsOn = other.areMotorsOn;
        this.isGoingHome = other.isGoingHome;
        this.satelliteCount = other.satelliteCount;
    }

    public LocationCoordinate3D getAircraftLocation() {
        return aircraftLocation;
    }

    public void setAircraftLocation(LocationCoordinate3D aircraftLocation) {
        this.aircraftLocation = aircraftLocation;
    }

    public LocationCoordinate2D getHomeLocation() {
        return homeLocation;
    }

    public void setHomeLocation(LocationCoordinate2D homeLocation) {
        this.homeLocation = homeLocation;
    }

    public boolean isHomeLocationSet() {
        return homeLocation != null && !Double.isNaN(homeLocation.getLatitude()) && !Double.isNaN(homeLocation.getLongitude());
    }

    public float getVelocityX() {
        return velocityX;
    }

    public void setVelocityX(float velocityX) {
        this.velocityX = velocityX;
    }

    public float getVelocityY() {
        return velocityY;
    }

    public void setVelocityY(float velocityY) {
        this.velocityY = velocityY;
    }

    public float getVelocityZ() {
        return velocityZ;
    }

    public void setVelocityZ(float velocityZ) {
        this.velocityZ = velocityZ;
    }

    public Attitude getAttitude() {
        return attitude;
    }

    /** Heading in degrees, -180..180 with 0 = north. */
    public int getAircraftHeadDirection() {
        return aircraftHeadDirection;
    }

    public boolean isFlying() {
        return isFlying;
    }

    public void setFlying(boolean flying) {
        isFlying = flying;
    }

    public boolean areMotorsOn() {
        return areMotorsOn;
    }

    public void setAreMotorsOn(boolean areMotorsOn) {
        this.areMotorsOn = areMotorsOn;
    }

    public boolean isGoingHome() {
        return isGoingHome;
    }

    public void setGoingHome(boolean goingHome) {
        isGoingHome = goingHome;
    }

    public int getSatelliteCount() {
        return satelliteCount;
    }

    @Override
    public String toString() {
        return "FlightControllerState{location=" + aircraftLocation + ", home=" + homeLocation
                + ", velocity=(" + velocityX + ", " + velocityY + ", " + velocityZ + "), attitude=" + attitude
                + ", heading=" + aircraftHeadDirection + ", flying=" + isFlying + ", motorsOn=" + areMotorsOn
                + ", goingHome=" + isGoingHome + '}';
    }
}
