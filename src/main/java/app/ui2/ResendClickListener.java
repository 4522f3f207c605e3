/*
 * OK-button handler for the mismatch dialog. It closes that dialog and requests a fresh token,
 * keeping the verifier and number so ResendTokenCallback can reopen token entry.
 */
package app.ui2;

import android.content.DialogInterface;

import lib.sdk.core.network.services.ApiClient;

public class ResendClickListener implements DialogInterface.OnClickListener {
    public final PhoneVerifier verifier;

    public final String phoneNumber;

    public ResendClickListener(PhoneVerifier verifier, String phoneNumber) {
        this.verifier = verifier;
        this.phoneNumber = phoneNumber;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        ApiClient.sendVerificationToken(new ResendTokenCallback(this));
    }
}
