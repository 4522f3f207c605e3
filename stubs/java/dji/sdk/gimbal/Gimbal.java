/*
 * Stand-in for the DJI Mobile SDK's dji.sdk.gimbal.Gimbal (the DJI SDK is a device SDK that can't
 * run here). The simulated gimbal: a capability map (pitch and yaw adjustable by default) and
 * rotate(), which calls back with no error on the calling thread; the simulated gimbal has no
 * attitude that anything reads, so rotations are not applied.
 */
package dji.sdk.gimbal;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import dji.common.error.DJIError;
import dji.common.gimbal.CapabilityKey;
import dji.common.gimbal.Rotation;
import dji.common.util.CommonCallbacks;
import dji.common.util.DJIParamCapability;
import dji.sdk.base.BaseComponent;

public class Gimbal extends BaseComponent {

    private final Map<CapabilityKey, DJIParamCapability> capabilities =
            new ConcurrentHashMap<CapabilityKey, DJIParamCapability>();

    public Gimbal(int index) {
        super(index);
        capabilities.put(CapabilityKey.ADJUST_PITCH, new DJIParamCapability(true));
        capabilities.put(CapabilityKey.ADJUST_ROLL, new DJIParamCapability(false));
        capabilities.put(CapabilityKey.ADJUST_YAW, new DJIParamCapability(true));
    }

    /** Live map; a test may replace entries (e.g. ADJUST_YAW unsupported). */
    public Map<CapabilityKey, DJIParamCapability> getCapabilities() {
        return capabilities;
    }

    /** There is no gimbal to move: a rotation is accepted (a null one is invalid). */
    public void rotate(Rotation rotation, CommonCallbacks.CompletionCallback callback) {
        if (callback != null) {
            callback.onResult(rotation == null ? DJIError.COMMON_PARAM_INVALID : null);
        }
    }
}
