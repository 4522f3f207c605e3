/*
 * Stand-in for the DJI Mobile SDK's dji.sdk.codec.DJICodecManager (the DJI SDK is a device SDK
 * that can't run here). The live-view decoder: it is given a surface and a size, and counts the
 * encoded bytes it is fed, but decodes and draws nothing. It reports the size it was made with (or
 * last told) as the video size, and keeps the peaking/overexposure switches and stream source.
 */
package dji.sdk.codec;

import android.content.Context;

import dji.midware.usb.P3.UsbAccessoryService;

public class DJICodecManager {

    private final Context context;
    private Object surface;
    private int width;
    private int height;
    private UsbAccessoryService.VideoStreamSource source;
    private float peakFocusThreshold;
    private boolean peakFocusThresholdEnabled;
    private boolean overexposureWarningEnabled;
    private long receivedBytes;
    private int receivedFrames;
    private boolean destroyed;

    public DJICodecManager(Context context, Object surface, int width, int height,
                           UsbAccessoryService.VideoStreamSource source) {
        this.context = context;
        this.surface = surface;
        this.width = width;
        this.height = height;
        this.source = source;
    }

    public synchronized void sendDataToDecoder(byte[] videoBuffer, int size, int index) {
        if (destroyed || videoBuffer == null) {
            return;
        }
        receivedBytes += Math.max(0, Math.min(size, videoBuffer.length));
        receivedFrames++;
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
        receivedFrames = 0;
    }

    public synchronized void destroyCodec() {
        destroyed = true;
        surface = null;
    }

    // Stand-in inspection

    public synchronized UsbAccessoryService.VideoStreamSource getVideoSource() {
        return source;
    }

    public synchronized long getReceivedBytes() {
        return receivedBytes;
    }

    public synchronized int getReceivedFrames() {
        return receivedFrames;
    }

    public synchronized boolean isPeakFocusThresholdEnabled() {
        return peakFocusThresholdEnabled;
    }

    public synchronized float getPeakFocusThreshold() {
        return peakFocusThreshold;
    }

    public synchronized boolean isOverexposureWarningEnabled() {
        return overexposureWarningEnabled;
    }

    public synchronized boolean isDestroyed() {
        return destroyed;
    }
}
