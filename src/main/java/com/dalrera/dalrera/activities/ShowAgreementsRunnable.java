package com.dalrera.dalrera.activities;

/**
 * Step that passes the collected statuses to the activity.
 */
public class ShowAgreementsRunnable implements Runnable {

    public final AgreementsLookupCallback callback;

    public ShowAgreementsRunnable(AgreementsLookupCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.activity.handleAgreements(callback.statuses, callback.skipVerification);
    }
}
