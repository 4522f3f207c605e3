/*
 * Shows a short toast when the agreement download fails or returns an unsuccessful status;
 * submission stops there.
 */
package com.dalrera.dalrera.activities;

import android.widget.Toast;

public class ShowDownloadFailureRunnable implements Runnable {

    public final AgreementDownloadCallback callback;

    public ShowDownloadFailureRunnable(AgreementDownloadCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        Toast.makeText(callback.activity, "Unable to retrieve agreements", Toast.LENGTH_SHORT).show();
    }
}
