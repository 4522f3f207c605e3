/*
 * Stand-in for the DJI Mobile SDK's dji.sdk.camera.Camera (the DJI SDK is a device SDK that can't
 * run here). The simulated camera: keeps the histogram callback the app sets and hands it the
 * frames the stand-in control updateHistogram sends (it has no live view of its own).
 */
package dji.sdk.camera;

import dji.sdk.base.BaseComponent;

public class Camera extends BaseComponent {

    /** Receives the live-view histogram. */
    public interface HistogramCallback {
        void onUpdate(short[] histogram);
    }

    private final String displayName;
    private volatile HistogramCallback histogramCallback;

    public Camera(int index, String displayName) {
        super(index);
        this.displayName = displayName;
    }

    public String getDisplayName() {
        return displayName;
    }

    /** The component index of the infrared lens on a dual camera; the simulated camera has one lens. */
    public int getComponentIndexForIRInXT2() {
        return getIndex();
    }

    /** Null stops the updates. */
    public void setHistogramCallback(HistogramCallback callback) {
        this.histogramCallback = callback;
    }

    /** Stand-in control: the camera reports a live-view histogram (64 bins). */
    public void updateHistogram(short[] histogram) {
        HistogramCallback callback = histogramCallback;
        if (callback != null) callback.onUpdate(histogram);
    }
}
