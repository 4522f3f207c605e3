package app.ui2;

import android.widget.Toast;

import sdk.network.callback.ApiCallback;

import com.dalrera.airmapsdk.DalreRaException;

import m.a.a_2;

public class TokenSendCallback extends ApiCallback<Void> {
    public final PhoneUpdateCallback callback;

    public TokenSendCallback(PhoneUpdateCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onError(DalreRaException exception) {
        if (!callback.verifier.isActivityAlive()) return;

        a_2.d(exception, "Failed to send verification token");

        Toast.makeText(callback.verifier.activity, exception.getMessage(), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSuccess(Void response) {
        if (!callback.verifier.isActivityAlive()) return;

        // Token sent: ask the user to type it, checked against the same number.
        callback.verifier.showTokenEntryDialog(callback.phoneNumber);
    }
}
