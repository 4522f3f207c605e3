/*
 * Stand-in for the DJI Mobile SDK's dji.common.gimbal.RotationMode (the DJI SDK is a device SDK
 * that can't run here). What a Rotation's angles mean: absolute degrees, or speeds in degrees per
 * second (the simulated gimbal applies neither).
 */
package dji.common.gimbal;

public enum RotationMode {
    ABSOLUTE_ANGLE,
    SPEED
}
