/*
 * Callback for a batch of items, called on the looper of the BatchDispatcher that wraps it.
 */
package app.looper;

import java.util.List;

public interface BatchListener {
    void onBatchReceived(List<Object> list);
}
