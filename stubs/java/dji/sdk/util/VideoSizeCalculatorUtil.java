/*
 * Stand-in for the DJI Mobile SDK's dji.sdk.util.VideoSizeCalculatorUtil (the DJI SDK is a device
 * SDK that can't run here). Fits the video into the screen area keeping the video's aspect ratio
 * (swapped when the video is rotated) and reports the fitted width and height to the listener.
 */
package dji.sdk.util;

public class VideoSizeCalculatorUtil {

    /** Told the fitted view size (width, height) and the video's frame size (width, height). */
    public interface VideoSizeListener {
        void onVideoSizeChanged(int width, int height, int relativeWidth, int relativeHeight);
    }

    private VideoSizeListener listener;
    private int screenWidth;
    private int screenHeight;
    private int videoWidth;
    private int videoHeight;
    private boolean videoRotated;

    public VideoSizeCalculatorUtil() {
    }

    public void setListener(VideoSizeListener listener) {
        this.listener = listener;
    }

    public void setScreenTypeBySize(int width, int height) {
        this.screenWidth = width;
        this.screenHeight = height;
    }

    public void setVideoTypeBySize(int width, int height, int cameraIndex) {
        this.videoWidth = width;
        this.videoHeight = height;
    }

    public void setVideoIsRotated(boolean rotated) {
        this.videoRotated = rotated;
    }

    public void calculateVideoSize() {
        VideoSizeListener l = listener;
        if (l == null || screenWidth <= 0 || screenHeight <= 0) {
            return;
        }
        int vw = videoRotated ? videoHeight : videoWidth;
        int vh = videoRotated ? videoWidth : videoHeight;
        int width = screenWidth;
        int height = screenHeight;
        if (vw > 0 && vh > 0) {
            double videoRatio = (double) vw / vh;
            double screenRatio = (double) screenWidth / screenHeight;
            if (videoRatio > screenRatio) {
                height = (int) Math.round(screenWidth / videoRatio);
            } else {
                width = (int) Math.round(screenHeight * videoRatio);
            }
        }
        l.onVideoSizeChanged(width, height, vw > 0 ? vw : width, vh > 0 ? vh : height);
    }
}
