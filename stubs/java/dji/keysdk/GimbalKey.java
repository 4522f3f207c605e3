/*
 * Stand-in for the DJI Mobile SDK's dji.keysdk.GimbalKey (the DJI SDK is a device SDK that can't
 * run here). Keys of the simulated gimbal: the parameter names used by the UX SDK widgets the
 * project hosts, and the create(...) factories (component index 0 unless given).
 */
package dji.keysdk;

public class GimbalKey extends DJIKey {

    public static final String COMPONENT_KEY = "Gimbal";

    public static final String YAW_ANGLE_WITH_AIRCRAFT_IN_DEGREE = "YawAngleWithAircraftInDegree";

    protected GimbalKey(String paramKey, int componentIndex) {
        super(COMPONENT_KEY, componentIndex, null, 0, paramKey);
    }

    public static GimbalKey create(String paramKey) {
        return create(paramKey, 0);
    }

    public static GimbalKey create(String paramKey, int componentIndex) {
        return intern(new GimbalKey(paramKey, componentIndex));
    }
}
