package app.looper;

/**
 * Receives the RTCM correction data the native engine produces.
 */
public interface NdkDataListener {
    void onRtcmChanged(RtcmSnippet rtcmSnippet);
}
