/*
 * Stand-in for the DJI Mobile SDK's dji.common.camera.ThermalVersion (the DJI SDK is a device SDK
 * that can't run here). Thermal camera editions; the ordinal indexes the UX SDK's version labels,
 * which have one entry per constant.
 */
package dji.common.camera;

public enum ThermalVersion {
    XT_STANDARD,
    XT_ADVANCED_RADIOMETRY_ENABLED
}
