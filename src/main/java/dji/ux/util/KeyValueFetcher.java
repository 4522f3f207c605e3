/*
 * Reads a key's current value once, without adding a listener, and delivers the result to
 * WidgetInitialValueCallback. It is used by the binder's single-key registerKey path.
 */
package dji.ux.util;

import dji.keysdk.DJIKey;
import dji.keysdk.KeyManager;
import dji.thirdparty.rx.Observable;
import dji.thirdparty.rx.functions.Func1;
import dji.ux.base.Widget;

public class KeyValueFetcher implements Func1<DJIKey, Observable<Boolean>> {

    public final WidgetKeyBinder manager;
    public final Widget widget;

    public KeyValueFetcher(WidgetKeyBinder manager, Widget widget) {
        this.manager = manager;
        this.widget = widget;
    }

    @Override
    public Observable<Boolean> call(DJIKey key) {
        // Requires the key manager to exist. registerKey checks this before subscribing.
        KeyManager.getInstance().getValue(key, new WidgetInitialValueCallback(this, key));
        return Observable.just(true);
    }
}
