/*
 * Stand-in for the DJI Mobile SDK's dji.common.camera.CameraVideoStreamSource (the DJI SDK is a
 * device SDK that can't run here). Which lens of a multi-lens camera streams live view.
 */
package dji.common.camera;

public enum CameraVideoStreamSource {
    DEFAULT,
    WIDE,
    ZOOM,
    INFRARED_THERMAL,
    UNKNOWN
}
