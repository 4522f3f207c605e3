/*
 * Stand-in for the DJI Mobile SDK's dji.sdk.codec.DJICodecManager (the DJI SDK is a device SDK
 * that can't run here). The live-view decoder: there is no video decoder here, so the encoded
 * bytes it is fed are dropped and nothing is drawn. It reports the size it was made with (or last
 * told) as the video size, and keeps the stream source and the peaking/overexposure settings.
 */
package dji.sdk.codec;

import android.content.Context;

import dji.midware.usb.P3.UsbAccessoryService;

public class DJICodecManager {

    private int width;
    private int height;
    private UsbAccessoryService.VideoStreamSource source;
    private float peakFocusThreshold;
    private boolean peakFocusThresholdEnabled;
    private boolean overexposureWarningEnabled;

    public DJICodecManager(Context context, Object surface, int width, int height,
                           UsbAccessoryService.VideoStreamSource source) {
        this.width = width;
        this.height = height;
        this.source = source;
    }

    public synchronized void sendDataToDecoder(byte[] videoBuffer, int size, int index) {
    }

    public synchronized void onSurfaceSizeChanged(int width, int height, int rotation) {
        this.width = width;
        this.height = height;
    }

    public synchronized Integer getVideoWidth() {
        return width;
    }

    public synchronized Integer getVideoHeight() {
        return height;
    }

    public synchronized void switchSource(UsbAccessoryService.VideoStreamSource source) {
        this.source = source;
    }

    public synchronized void setPeakFocusThreshold(float threshold) {
        this.peakFocusThreshold = threshold;
    }

    public synchronized void setPeakFocusThresholdEnabled(boolean enabled) {
        this.peakFocusThresholdEnabled = enabled;
    }

    public synchronized void setOverexposureWarningEnabled(boolean enabled) {
        this.overexposureWarningEnabled = enabled;
    }

    public synchronized void cleanSurface() {
    }

    public synchronized void destroyCodec() {
    }
}
