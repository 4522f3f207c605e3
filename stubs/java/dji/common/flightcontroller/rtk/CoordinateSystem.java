/*
 * Stand-in for the DJI Mobile SDK's dji.common.flightcontroller.rtk.CoordinateSystem (the DJI SDK
 * is a device SDK that can't run here). The network-RTK coordinate system.
 */
package dji.common.flightcontroller.rtk;

public enum CoordinateSystem {
    WGS84(1),
    CGCS2000(2),
    UNKNOWN(255);

    private final int value;

    CoordinateSystem(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }

    public static CoordinateSystem find(int value) {
        for (CoordinateSystem system : values()) {
            if (system.value == value) {
                return system;
            }
        }
        return UNKNOWN;
    }
}
