/*
 * Receives the one-time read of a key's current value that KeyRegistrar starts. A non-null value
 * is converted by the widget and fed into its update stream; failures are ignored, and the widget
 * keeps its state.
 */
package dji.ux.util;

import androidx.annotation.NonNull;

import dji.common.error.DJIError;
import dji.keysdk.DJIKey;
import dji.keysdk.callback.GetCallback;
import dji.thirdparty.rx.android.schedulers.AndroidSchedulers;

public class KeyInitialValueCallback implements GetCallback {

    public final KeyRegistrar owner;
    public final DJIKey key;

    public KeyInitialValueCallback(KeyRegistrar owner, DJIKey key) {
        this.owner = owner;
        this.key = key;
    }

    @Override
    public void onSuccess(final Object value) {
        if (value != null) {
            // startWith emits the transformed value's observable first, followed by
            // updateWidgetObservable, which is subscribed on the Android main thread. The chain is
            // subscribed with no error handler.
            owner.widget.updateWidgetObservable(key)
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .startWith(owner.widget.transformValueObservable(value, key))
                    .subscribe();
        }
    }

    @Override
    public void onFailure(@NonNull DJIError error) {

    }
}
