/*
 * Stand-in for the DJI Mobile SDK's dji.internal.logics.CommonUtil (the DJI SDK is a device SDK
 * that can't run here). Only the lens-index helper the UX SDK's live-view widgets call: the
 * simulated cameras have a single lens, so the infrared lens index is 0.
 */
package dji.internal.logics;

public class CommonUtil {

    private CommonUtil() {
    }

    public static int getIrLensIndex(int cameraIndex) {
        return 0;
    }
}
