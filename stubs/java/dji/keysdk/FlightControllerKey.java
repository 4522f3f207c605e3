/*
 * Stand-in for the DJI Mobile SDK's dji.keysdk.FlightControllerKey (the DJI SDK is a device SDK
 * that can't run here). Keys of the simulated flight controller: its state values (kept in step
 * with FlightControllerState by the simulated FlightController), its take-off/landing/go-home
 * actions (which KeyManager.performAction carries out on the simulated aircraft), and its
 * flight-assistant and RTK sub-component keys.
 */
package dji.keysdk;

public class FlightControllerKey extends DJIKey {

    public static final String COMPONENT_KEY = "FlightController";
    public static final String FLIGHT_ASSISTANT = "FlightAssistant";
    public static final String RTK = "RTK";

    public static final String CONNECTION = "Connection";
    public static final String IS_FLYING = "IsFlying";
    public static final String ARE_MOTOR_ON = "AreMotorOn";
    public static final String IS_GOING_HOME = "IsGoingHome";
    public static final String IS_LANDING = "IsLanding";
    public static final String IS_LANDING_CONFIRMATION_NEEDED = "IsLandingConfirmationNeeded";
    public static final String ALTITUDE = "Altitude";
    public static final String AIRCRAFT_LOCATION = "AircraftLocation";
    public static final String AIRCRAFT_LOCATION_LATITUDE = "AircraftLocationLatitude";
    public static final String AIRCRAFT_LOCATION_LONGITUDE = "AircraftLocationLongitude";
    public static final String HOME_LOCATION_LATITUDE = "HomeLocationLatitude";
    public static final String HOME_LOCATION_LONGITUDE = "HomeLocationLongitude";
    public static final String VELOCITY_X = "VelocityX";
    public static final String VELOCITY_Y = "VelocityY";
    public static final String VELOCITY_Z = "VelocityZ";
    public static final String ATTITUDE_PITCH = "AttitudePitch";
    public static final String ATTITUDE_ROLL = "AttitudeRoll";
    public static final String ATTITUDE_YAW = "AttitudeYaw";
    public static final String SATELLITE_COUNT = "SatelliteCount";
    public static final String FLIGHT_MODE_STRING = "FlightModeString";
    public static final String GO_HOME_HEIGHT_IN_METERS = "GoHomeHeightInMeters";
    public static final String TAKE_OFF = "TakeOff";
    public static final String START_LANDING = "StartLanding";
    public static final String CONFIRM_LANDING = "ConfirmLanding";
    public static final String CANCEL_LANDING = "CancelLanding";
    public static final String START_GO_HOME = "StartGoHome";
    public static final String CANCEL_GO_HOME = "CancelGoHome";
    public static final String VISION_ASSISTED_POSITIONING_ENABLED = "VisionAssistedPositioningEnabled";
    public static final String IS_ULTRASONIC_BEING_USED = "IsUltrasonicBeingUsed";
    public static final String ULTRASONIC_HEIGHT_IN_METERS = "UltrasonicHeightInMeters";
    public static final String RTK_STATE = "RtkState";
    public static final String IS_RTK_CONNECTED = "IsRtkConnected";
    public static final String RTK_ENABLED = "RtkEnabled";

    protected FlightControllerKey(String paramKey, int componentIndex, String subComponentKey, int subComponentIndex) {
        super(COMPONENT_KEY, componentIndex, subComponentKey, subComponentIndex, paramKey);
    }

    public static FlightControllerKey create(String paramKey) {
        return create(paramKey, 0);
    }

    public static FlightControllerKey create(String paramKey, int componentIndex) {
        return intern(new FlightControllerKey(paramKey, componentIndex, null, 0));
    }

    public static FlightControllerKey createFlightAssistantKey(String paramKey) {
        return intern(new FlightControllerKey(paramKey, 0, FLIGHT_ASSISTANT, 0));
    }

    public static FlightControllerKey createRTKKey(String paramKey) {
        return intern(new FlightControllerKey(paramKey, 0, RTK, 0));
    }
}
