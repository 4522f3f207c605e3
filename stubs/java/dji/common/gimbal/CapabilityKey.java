/*
 * Stand-in for the DJI Mobile SDK's dji.common.gimbal.CapabilityKey (the DJI SDK is a device SDK
 * that can't run here). The keys of Gimbal.getCapabilities().
 */
package dji.common.gimbal;

public enum CapabilityKey {
    ADJUST_PITCH,
    ADJUST_ROLL,
    ADJUST_YAW
}
