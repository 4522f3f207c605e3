/*
 * Delivers a List posted through sendData to the BatchListener's onBatchReceived on the
 * dispatcher's looper; status messages are left to the empty base hook.
 */
package app.looper;

import android.os.Looper;

import java.util.List;

public class BatchDispatcher extends ListenerHandler<BatchListener, List<Object>> {
    @Override
    public void onData(List<Object> msgs) {
        super.onData(msgs);
        this.listener.onBatchReceived(msgs);
    }

    protected BatchDispatcher(BatchListener listener, Looper looper) {
        super(listener, looper);
    }
}
