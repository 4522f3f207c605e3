/*
 * Stand-in for the DJI Mobile SDK's dji.common.flightcontroller.PositioningSolution (the DJI SDK
 * is a device SDK that can't run here). The RTK positioning solution.
 */
package dji.common.flightcontroller;

public enum PositioningSolution {
    NONE,
    FIXED_POINT
}
