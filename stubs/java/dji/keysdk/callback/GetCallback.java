/*
 * Stand-in for the DJI Mobile SDK's dji.keysdk.callback.GetCallback (the DJI SDK is a device SDK
 * that can't run here). Answer to KeyManager.getValue(key, callback).
 */
package dji.keysdk.callback;

import dji.common.error.DJIError;

public interface GetCallback {
    void onSuccess(Object value);

    void onFailure(DJIError error);
}
