/*
 * Stand-in for the DJI Mobile SDK's dji.keysdk.callback.ActionCallback (the DJI SDK is a device
 * SDK that can't run here). Answer to KeyManager.performAction(key, callback, args...).
 */
package dji.keysdk.callback;

import dji.common.error.DJIError;

public interface ActionCallback {
    void onSuccess();

    void onFailure(DJIError error);
}
