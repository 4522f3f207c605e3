/*
 * Stand-in for the DJI Mobile SDK's dji.keysdk.callback.SetCallback (the DJI SDK is a device SDK
 * that can't run here). Answer to KeyManager.setValue(key, value, callback).
 */
package dji.keysdk.callback;

import dji.common.error.DJIError;

public interface SetCallback {
    void onSuccess();

    void onFailure(DJIError error);
}
