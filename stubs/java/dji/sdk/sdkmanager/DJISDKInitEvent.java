/*
 * Stand-in for the DJI Mobile SDK's dji.sdk.sdkmanager.DJISDKInitEvent (the DJI SDK is a device
 * SDK that can't run here). SDK start-up steps reported to SDKManagerCallback.onInitProcess.
 */
package dji.sdk.sdkmanager;

public enum DJISDKInitEvent {
    START_TO_INITIALIZE,
    INITIALIZE_COMPLETE
}
