/*
 * Stand-in for the DJI Mobile SDK's dji.sdk.gimbal.Gimbal (the DJI SDK is a device SDK that can't
 * run here). The simulated gimbal: a capability map (pitch and yaw adjustable by default) and
 * rotate(), which calls back with no error on the calling thread. Speed rotations (deg/s) turn the
 * simulated gimbal's pitch and yaw for the time since the previous one (at most 100 ms: a lone
 * request only sets the pace); an axis at NO_ROTATION stays.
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

    private float pitch;
    private float yaw;
    private long lastSpeedNanos;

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

    /** Applies a rotation (a null one is invalid). */
    public void rotate(Rotation rotation, CommonCallbacks.CompletionCallback callback) {
        if (rotation != null && rotation.getMode() == RotationMode.SPEED) {
            synchronized (this) {
                long now = System.nanoTime();
                float seconds = lastSpeedNanos == 0 ? 0 : Math.min(now - lastSpeedNanos, 100_000_000L) / 1e9f;
                lastSpeedNanos = now;
                if (rotation.getPitch() != Rotation.NO_ROTATION) pitch += rotation.getPitch() * seconds;
                if (rotation.getYaw() != Rotation.NO_ROTATION) yaw += rotation.getYaw() * seconds;
            }
        }
        if (callback != null) {
            callback.onResult(rotation == null ? DJIError.COMMON_PARAM_INVALID : null);
        }
    }

    public synchronized float getPitch() {
        return pitch;
    }

    public synchronized float getYaw() {
        return yaw;
    }
}
