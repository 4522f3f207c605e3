/*
 * Delivers status messages to a StatusListener on the dispatcher's looper; data messages reach
 * only the empty base onData.
 */
package app.looper;

import android.os.Looper;

public class StatusDispatcher extends ListenerHandler<StatusListener, Object> {
    @Override
    public void onStatus(int status, String msg) {
        super.onStatus(status, msg);
        this.listener.onStatus(status, msg);
    }


    protected StatusDispatcher(StatusListener listener, Looper looper) {
        super(listener, looper);
    }
}
