/*
 * Stand-in for the DJI Mobile SDK's dji.common.util.CommonCallbacks (the DJI SDK is a device SDK
 * that can't run here). The completion callbacks that the simulated components call back.
 */
package dji.common.util;

import dji.common.error.DJIError;

public class CommonCallbacks {

    private CommonCallbacks() {
    }

    /** Called once when an operation ends; the error is null on success. */
    public interface CompletionCallback<E extends DJIError> {
        void onResult(E error);
    }

    /** Called once with the result of an operation, or with the error that stopped it. */
    public interface CompletionCallbackWith<T> {
        void onSuccess(T value);

        void onFailure(DJIError error);
    }
}
