/*
 * Stand-in for the DJI Mobile SDK's dji.common.flightcontroller.PositioningSolution (the DJI SDK
 * is a device SDK that can't run here). The RTK positioning solution.
 */
package dji.common.flightcontroller;

public enum PositioningSolution {
    NONE(0),
    SINGLE_POINT(1),
    FLOAT(2),
    FIXED_POINT(3),
    UNKNOWN(0xFF);

    private final int value;

    PositioningSolution(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }

    public static PositioningSolution find(int value) {
        for (PositioningSolution s : values()) {
            if (s.value == value) {
                return s;
            }
        }
        return UNKNOWN;
    }
}
