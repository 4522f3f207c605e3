/*
 * Receives RTCM packets and status codes on the looper of the RtcmDispatcher that wraps it.
 */
package app.looper;

public interface RtcmListener {
    void onRtcmChanged(RtcmSnippet rtcmSnippet);

    void onStatusChanged(int status, String msg);
}
