/*
 * Runs each time the binder's repeating tick timer is subscribed. Once the key manager exists, it
 * flushes the widget keys whose registration was deferred.
 */
package dji.ux.util;

import dji.keysdk.KeyManager;
import dji.thirdparty.rx.functions.Action0;

public class FlushAction implements Action0 {

    public final WidgetKeyBinder manager;

    public FlushAction(WidgetKeyBinder manager) {
        this.manager = manager;
    }

    @Override
    public void call() {
        if (KeyManager.getInstance() != null) {
            WidgetKeyBinder.flush(this.manager);
        }
    }
}
