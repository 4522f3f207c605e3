/*
 * The change listener that KeyRegistrar registers for one key. Each non-null new value goes
 * through the same transform-and-update path as the initial read. The previous value is ignored.
 */
package dji.ux.util;

import dji.keysdk.DJIKey;
import dji.keysdk.callback.KeyListener;
import dji.thirdparty.rx.android.schedulers.AndroidSchedulers;

public class KeyValueChangeListener implements KeyListener {

    public final KeyRegistrar owner;
    public final DJIKey key;

    public KeyValueChangeListener(KeyRegistrar owner, DJIKey key) {
        this.owner = owner;
        this.key = key;
    }

    @Override
    public void onValueChange(Object prev, final Object value) {
        if (value != null) {
            owner.widget.updateWidgetObservable(key)
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .startWith(owner.widget.transformValueObservable(value, key))
                    .subscribe();
        }
    }
}
