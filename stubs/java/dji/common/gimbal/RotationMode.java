/*
 * Stand-in for the DJI Mobile SDK's dji.common.gimbal.RotationMode (the DJI SDK is a device SDK
 * that can't run here). How Gimbal.rotate reads a Rotation's angles: relative or absolute degrees,
 * or speeds in degrees per second.
 */
package dji.common.gimbal;

public enum RotationMode {
    RELATIVE_ANGLE(0),
    ABSOLUTE_ANGLE(1),
    SPEED(2),
    UNKNOWN(0xFF);

    private final int value;

    RotationMode(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }

    public static RotationMode find(int value) {
        for (RotationMode m : values()) {
            if (m.value == value) {
                return m;
            }
        }
        return UNKNOWN;
    }
}
