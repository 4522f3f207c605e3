/*
 * Stand-in for the DJI Mobile SDK's dji.sdk.gimbal.Gimbal (the DJI SDK is a device SDK that can't
 * run here). The simulated gimbal: a capability map (pitch and yaw adjustable by default) and
 * rotate(), which applies absolute and relative angle requests to its pitch/roll/yaw (pitch kept in
 * -90..30 degrees, yaw ignored when ADJUST_YAW is unsupported), remembers speed requests, and calls
 * back with no error on the calling thread.
 */
package dji.sdk.gimbal;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import dji.common.error.DJIError;
import dji.common.gimbal.CapabilityKey;
import dji.common.gimbal.Rotation;
import dji.common.gimbal.RotationMode;
import dji.common.util.CommonCallbacks;
import dji.common.util.DJIParamCapability;
import dji.sdk.base.BaseComponent;

public class Gimbal extends BaseComponent {

    private final Map<CapabilityKey, DJIParamCapability> capabilities =
            new ConcurrentHashMap<CapabilityKey, DJIParamCapability>();
    private volatile float pitch;
    private volatile float roll;
    private volatile float yaw;
    private volatile Rotation lastRotation;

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

    public void rotate(Rotation rotation, CommonCallbacks.CompletionCallback callback) {
        if (rotation == null) {
            if (callback != null) callback.onResult(DJIError.COMMON_PARAM_INVALID);
            return;
        }
        synchronized (this) {
            lastRotation = rotation;
            RotationMode mode = rotation.getMode();
            if (mode == RotationMode.ABSOLUTE_ANGLE || mode == RotationMode.RELATIVE_ANGLE) {
                boolean relative = mode == RotationMode.RELATIVE_ANGLE;
                if (rotation.getPitch() != Rotation.NO_ROTATION && supported(CapabilityKey.ADJUST_PITCH)) {
                    pitch = Math.max(-90f, Math.min(30f, (relative ? pitch : 0f) + rotation.getPitch()));
                }
                if (rotation.getRoll() != Rotation.NO_ROTATION && supported(CapabilityKey.ADJUST_ROLL)) {
                    roll = (relative ? roll : 0f) + rotation.getRoll();
                }
                if (rotation.getYaw() != Rotation.NO_ROTATION && supported(CapabilityKey.ADJUST_YAW)) {
                    yaw = wrap((relative ? yaw : 0f) + rotation.getYaw());
                }
            }
        }
        if (callback != null) {
            callback.onResult(null);
        }
    }

    // Stand-in controls

    public float getPitch() {
        return pitch;
    }

    public float getRoll() {
        return roll;
    }

    public float getYaw() {
        return yaw;
    }

    /** The last rotation requested, or null. */
    public Rotation getLastRotation() {
        return lastRotation;
    }

    private boolean supported(CapabilityKey key) {
        DJIParamCapability capability = capabilities.get(key);
        return capability != null && capability.isSupported();
    }

    private static float wrap(float degrees) {
        float d = degrees % 360f;
        if (d > 180f) d -= 360f;
        if (d < -180f) d += 360f;
        return d;
    }
}
