/*
 * Opens AgreementActivity with request code 22 after saving the agreement id and skipVerification
 * on the activity; onActivityResult reads both to accept and resubmit.
 */
package com.dalrera.dalrera.activities;

import android.content.Intent;

import logging.core.AppLog;

public class LaunchAgreementActivityRunnable implements Runnable {

    public final AgreementDownloadCallback callback;

    public LaunchAgreementActivityRunnable(AgreementDownloadCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        AppLog.info("Launching Pdf");
        Intent intent = new Intent(callback.activity, AgreementActivity.class);
        callback.activity.skipVerification = callback.skipVerification;
        // The last id, matching the document just downloaded.
        callback.activity.agreementUrl = (String) callback.urls.get(callback.urls.size() - 1);
        callback.activity.startActivityForResult(intent, 22);
    }
}
