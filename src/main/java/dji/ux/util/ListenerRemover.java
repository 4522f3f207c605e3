/*
 * Runs when the observable from removeWidgetListeners is subscribed. It takes the widget's
 * listener list out of the binder's shared map and unregisters each listener from the key manager.
 */
package dji.ux.util;

import dji.keysdk.KeyManager;
import dji.keysdk.callback.KeyListener;
import dji.thirdparty.rx.functions.Action0;
import dji.ux.base.Widget;

import java.util.List;

public class ListenerRemover implements Action0 {

    public final WidgetKeyBinder manager;
    public final Widget widget;

    public ListenerRemover(WidgetKeyBinder manager, Widget widget) {
        this.manager = manager;
        this.widget = widget;
    }

    @Override
    public void call() {
        // Removing the entry first means a later registration starts a fresh list. If the key
        // manager is absent, the list is still taken out of the map, but no listener is
        // unregistered.
        List<KeyListener> listenersByWidget = (List<KeyListener>) WidgetKeyBinder.getListenersByWidget(manager).remove(widget);
        if (listenersByWidget != null) {
            for (KeyListener listener : listenersByWidget) {
                if (KeyManager.getInstance() != null) {
                    KeyManager.getInstance().removeListener(listener);
                }
            }
        }
    }
}
