/*
 * Stand-in for the DJI Mobile SDK's dji.common.error.DJISDKError (the DJI SDK is a device SDK that
 * can't run here). The registration result that DJISDKManager passes to onRegister.
 */
package dji.common.error;

public class DJISDKError extends DJIError {

    public static final DJISDKError REGISTRATION_SUCCESS = new DJISDKError("Register App Successful", 0);

    protected DJISDKError(String description, int errorCode) {
        super(description, errorCode);
    }
}
