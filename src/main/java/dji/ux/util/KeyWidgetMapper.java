/*
 * The flatMap step in observeKeys. It maps each key in a widget's key list onto the binder's
 * per-key observeKey observable, which runs the KeyRegistrar path.
 */
package dji.ux.util;

import dji.keysdk.DJIKey;
import dji.thirdparty.rx.Observable;
import dji.thirdparty.rx.functions.Func1;
import dji.ux.base.Widget;

public class KeyWidgetMapper implements Func1<DJIKey, Observable<Boolean>> {

    public final WidgetKeyBinder manager;
    public final Widget widget;

    public KeyWidgetMapper(WidgetKeyBinder manager, Widget widget) {
        this.manager = manager;
        this.widget = widget;
    }

    @Override
    public Observable<Boolean> call(DJIKey key) {
        return WidgetKeyBinder.bindKey(manager, key, widget);
    }
}
