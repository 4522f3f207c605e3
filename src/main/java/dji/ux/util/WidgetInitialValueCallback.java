/*
 * Receives the one-time value read started by KeyValueFetcher for the registerKey path. A non-null
 * value is converted by the widget and pushed into its update stream; failures are silently
 * ignored.
 */
package dji.ux.util;

import androidx.annotation.NonNull;

import dji.common.error.DJIError;
import dji.keysdk.DJIKey;
import dji.keysdk.callback.GetCallback;
import dji.thirdparty.rx.android.schedulers.AndroidSchedulers;

public class WidgetInitialValueCallback implements GetCallback {

    public final KeyValueFetcher owner;
    public final DJIKey key;

    public WidgetInitialValueCallback(KeyValueFetcher owner, DJIKey key) {
        this.owner = owner;
        this.key = key;
    }

    @Override
    public void onSuccess(final Object value) {
        if (value != null) {
            // The transformed value's observable is emitted first, then the widget update
            // subscribed on the Android main thread. The chain is subscribed without an error
            // handler.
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
