/*
 * Stand-in for the DJI Mobile SDK's dji.common.camera.CameraPeakThreshold (the DJI SDK is a device
 * SDK that can't run here). The low/normal/high focus-peaking thresholds of a camera (the value of
 * CameraKey.CAMERA_PEAK_THRESHOLD).
 */
package dji.common.camera;

public class CameraPeakThreshold {

    private final float lowCameraPeakThreshold;
    private final float normalCameraPeakThreshold;
    private final float highCameraPeakThreshold;

    public CameraPeakThreshold(float low, float normal, float high) {
        this.lowCameraPeakThreshold = low;
        this.normalCameraPeakThreshold = normal;
        this.highCameraPeakThreshold = high;
    }

    public float getLowCameraPeakThreshold() {
        return lowCameraPeakThreshold;
    }

    public float getNormalCameraPeakThreshold() {
        return normalCameraPeakThreshold;
    }

    public float getHighCameraPeakThreshold() {
        return highCameraPeakThreshold;
    }
}
