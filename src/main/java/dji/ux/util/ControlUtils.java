package dji.ux.util;

import dji.ux.utils.DJIProductUtil;

/**
 * Control limits of the connected product.
 */
public class ControlUtils {

    /** The Phantom 4 series' gimbal cannot turn in yaw on its own, so gimbal yaw is locked there. */
    public static boolean isYawLocked() {
        return DJIProductUtil.isPhantom4Series();
    }
}
