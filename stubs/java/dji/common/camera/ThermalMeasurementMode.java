/*
 * Stand-in for the DJI Mobile SDK's dji.common.camera.ThermalMeasurementMode (the DJI SDK is a
 * device SDK that can't run here). How a radiometric thermal camera measures temperature.
 */
package dji.common.camera;

public enum ThermalMeasurementMode {
    SPOT_METERING,
    UNKNOWN
}
