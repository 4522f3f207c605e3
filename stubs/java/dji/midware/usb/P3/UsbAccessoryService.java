/*
 * Stand-in for the DJI Mobile SDK's dji.midware.usb.P3.UsbAccessoryService (the DJI SDK is a device
 * SDK that can't run here). Only the live-video stream source names, which the UX SDK's live-view
 * widget hands to DJICodecManager; no USB accessory is served.
 */
package dji.midware.usb.P3;

public class UsbAccessoryService {

    private UsbAccessoryService() {
    }

    /** The video streams of a product. */
    public enum VideoStreamSource {
        Camera(0),
        Fpv(1);

        private final int index;

        VideoStreamSource(int index) {
            this.index = index;
        }

        public int getIndex() {
            return index;
        }
    }
}
