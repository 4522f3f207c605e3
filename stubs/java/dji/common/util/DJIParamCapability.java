/*
 * Stand-in for the DJI Mobile SDK's dji.common.util.DJIParamCapability (the DJI SDK is a device
 * SDK that can't run here). Whether a component supports one capability (e.g. gimbal yaw).
 */
package dji.common.util;

public class DJIParamCapability {

    protected boolean isSupported;

    public DJIParamCapability(boolean isSupported) {
        this.isSupported = isSupported;
    }

    public boolean isSupported() {
        return isSupported;
    }

    @Override
    public String toString() {
        return "DJIParamCapability{isSupported=" + isSupported + '}';
    }
}
