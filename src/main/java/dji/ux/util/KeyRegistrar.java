/*
 * The flatMap step that fully binds one key to a widget. It starts an initial value read, adds a
 * change listener, and records that listener under the widget in the binder's shared map so it can
 * be removed later. It always emits true so the surrounding chain keeps going.
 */
package dji.ux.util;

import dji.keysdk.DJIKey;
import dji.keysdk.KeyManager;
import dji.keysdk.callback.KeyListener;
import dji.thirdparty.rx.Observable;
import dji.thirdparty.rx.functions.Func1;
import dji.ux.base.Widget;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class KeyRegistrar implements Func1<DJIKey, Observable<Boolean>> {

    public final Widget widget;

    public final WidgetKeyBinder manager;

    public KeyRegistrar(WidgetKeyBinder manager, Widget widget) {
        this.manager = manager;
        this.widget = widget;
    }

    @Override
    public Observable<Boolean> call(DJIKey key) {

        // A null key or an absent key manager skips registration, but the method still emits true.
        if (key != null && KeyManager.getInstance() != null) {
            KeyManager.getInstance().getValue(key, new KeyInitialValueCallback(this, key));

            KeyListener keyListener = new KeyValueChangeListener(this, key);
            KeyManager.getInstance().addListener(key, keyListener);
            // The cast is needed because the static accessor returns a raw Map. A copy-on-write
            // list lets ListenerRemover iterate it while other threads add to it.
            List<KeyListener> listeners = (List<KeyListener>) WidgetKeyBinder.getListenersByWidget(manager).get(widget);
            if (listeners == null) {
                listeners = new CopyOnWriteArrayList<>();
            }

            listeners.add(keyListener);
            // Storing the list back is what keeps a newly created list; re-putting an existing
            // list has no effect.
            WidgetKeyBinder.getListenersByWidget(manager).put(widget, listeners);
        }

        return Observable.just(true);
    }
}
