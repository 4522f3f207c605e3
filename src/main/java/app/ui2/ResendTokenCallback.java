/*
 * Completes a resend started by ResendClickListener and reaches the verifier and number through
 * that listener. Success reopens the token entry dialog, and failure shows the error message as a
 * toast.
 */
package app.ui2;

import android.widget.Toast;

import sdk.network.callback.ApiCallback;

import com.dalrera.airmapsdk.DalreRaException;

import m.a.a_2;

public class ResendTokenCallback extends ApiCallback<Void> {
    public final ResendClickListener listener;

    public ResendTokenCallback(ResendClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onError(DalreRaException exception) {
        // Both outcomes are dropped once the activity is finishing or destroyed.
        if (!listener.verifier.isActivityAlive()) return;

        a_2.d(exception, "Failed to send verification token");

        Toast.makeText(listener.verifier.activity, exception.getMessage(), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSuccess(Void response) {
        if (!listener.verifier.isActivityAlive()) return;

        listener.verifier.showTokenEntryDialog(listener.phoneNumber);
    }
}
