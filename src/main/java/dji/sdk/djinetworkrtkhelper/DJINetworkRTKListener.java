package dji.sdk.djinetworkrtkhelper;

/**
 * What the DJI SDK receives from the network-RTK service: RTCM correction data for the aircraft's
 * RTK module, and the service's status changes (code and message).
 */
public interface DJINetworkRTKListener {
    void onRtcmDatachanged(DJIRtcmSnippet snippet);

    void onStatusChanged(int status, String msg);
}
