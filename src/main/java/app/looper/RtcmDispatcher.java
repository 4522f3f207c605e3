/*
 * Connects an RtcmListener to a looper, so snippets and status posted from the service thread
 * reach the listener's callbacks on that looper.
 */
package app.looper;

import android.os.Looper;

public class RtcmDispatcher extends ListenerHandler<RtcmListener, RtcmSnippet> {
    public RtcmDispatcher(RtcmListener rTCMListener, Looper looper) {
        super(rTCMListener, looper);
    }

    public void onStatus(int status, String msg) {
        listener.onStatusChanged(status, msg);
    }

    public void onData(RtcmSnippet data) {
        super.onData(data);
        listener.onRtcmChanged(data);
    }
}
