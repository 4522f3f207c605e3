/*
 * Stand-in for the DJI Mobile SDK's dji.common.airlink.PhysicalSource (the DJI SDK is a device SDK
 * that can't run here). Where a video feed comes from.
 */
package dji.common.airlink;

public enum PhysicalSource {
    MAIN_CAM,
    LEFT_CAM,
    RIGHT_CAM,
    TOP_CAM,
    FPV_CAM,
    HDMI,
    AV,
    EXT,
    UNKNOWN
}
