/*
 * Stand-in for the DJI Mobile SDK's dji.sdk.airlink.LightbridgeLink (the DJI SDK is a device SDK
 * that can't run here). A Lightbridge video link's EXT port switch and LB/EXT bandwidth split,
 * kept and answered with success. The simulated products have no Lightbridge link (their AirLink
 * gives none), so nothing makes one.
 */
package dji.sdk.airlink;

import dji.common.error.DJIError;
import dji.common.util.CommonCallbacks;

public class LightbridgeLink {

    private volatile boolean extVideoInputPortEnabled;
    private volatile float bandwidthAllocationForLBVideoInputPort = 1f;

    @SuppressWarnings("unchecked")
    public void setEXTVideoInputPortEnabled(boolean enabled, CommonCallbacks.CompletionCallback callback) {
        extVideoInputPortEnabled = enabled;
        if (callback != null) callback.onResult(null);
    }

    @SuppressWarnings("unchecked")
    public void setBandwidthAllocationForLBVideoInputPort(float percent, CommonCallbacks.CompletionCallback callback) {
        if (percent < 0f || percent > 1f) {
            if (callback != null) callback.onResult(DJIError.COMMON_PARAM_INVALID);
            return;
        }
        bandwidthAllocationForLBVideoInputPort = percent;
        if (callback != null) callback.onResult(null);
    }
}
