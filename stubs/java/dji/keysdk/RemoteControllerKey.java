/*
 * Stand-in for the DJI Mobile SDK's dji.keysdk.RemoteControllerKey (the DJI SDK is a device SDK
 * that can't run here). Keys of the simulated remote controller.
 */
package dji.keysdk;

public class RemoteControllerKey extends DJIKey {

    public static final String COMPONENT_KEY = "RemoteController";

    public static final String MODE = "Mode";
    public static final String GPS_DATA = "GPSData";

    protected RemoteControllerKey(String paramKey, int componentIndex) {
        super(COMPONENT_KEY, componentIndex, null, 0, paramKey);
    }

    public static RemoteControllerKey create(String paramKey) {
        return intern(new RemoteControllerKey(paramKey, 0));
    }
}
