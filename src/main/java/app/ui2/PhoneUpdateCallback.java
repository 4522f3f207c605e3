/*
 * Carries the verifier and the formatted number from PhoneVerifier.submitPhone through the number
 * update. On success it requests a verification token, and TokenSendCallback reaches the same
 * verifier and number back through this object.
 */
package app.ui2;

import android.widget.Toast;

import sdk.network.callback.ApiCallback;
import lib.sdk.core.network.services.ApiClient;

import com.dalrera.airmapsdk.DalreRaException;

import m.a.a_2;

public class PhoneUpdateCallback extends ApiCallback<Void> {
    public final PhoneVerifier verifier;

    public final String phoneNumber;

    public PhoneUpdateCallback(PhoneVerifier verifier, String phoneNumber) {
        this.verifier = verifier;
        this.phoneNumber = phoneNumber;
    }

    @Override
    public void onSuccess(Void response) {
        // No liveness check here; TokenSendCallback checks the activity before it opens the token
        // entry dialog.
        ApiClient.sendVerificationToken(new TokenSendCallback(this));
    }

    @Override
    public void onError(DalreRaException exception) {
        if (!verifier.isActivityAlive()) return;

        a_2.d(exception, "Failed to update phone number");

        // An update failure only produces a toast; the verifier's errorListener is not told.
        Toast.makeText(verifier.activity, exception.getMessage(), Toast.LENGTH_SHORT).show();
    }
}
