package com.dalrera.dalrera.activities;

import android.os.Handler;
import android.widget.Toast;

import sdk.network.callback.ApiCallback;
import lib.sdk.core.network.services.ApiClient;

import com.dalrera.airmapsdk.DalreRaException;
import com.dalrera.airmapsdk.models.agreements.Agreement;

import java.util.HashMap;
import java.util.List;

import logging.core.AppLog;

/**
 * Receives the authority's agreements, fires one status request per agreement, and then hands the
 * collected statuses to the activity once every status has arrived.
 */
public class AgreementsLookupCallback extends ApiCallback<List<Agreement>> {

    public final FlightBriefActivity activity;
    public final HashMap statuses;
    public final boolean skipVerification;
    /** Status replies still to come. */
    public int pending;

    public AgreementsLookupCallback(FlightBriefActivity activity, HashMap statuses, boolean skipVerification) {
        this.activity = activity;
        this.statuses = statuses;
        this.skipVerification = skipVerification;
    }

    @Override
    public void onError(DalreRaException e) {
        // On error no status lookup happens and handleAgreements is never called, so submission
        // stops here.
        Toast.makeText(activity, "Error retrieving agreements", Toast.LENGTH_SHORT).show();

    }

    @Override
    public void onSuccess(final List<Agreement> response) {
        AppLog.info(response.toString());

        pending = response.size();
        for (Agreement agreement : response) {
            ApiClient.getAgreementStatus(agreement.getId(), new AgreementStatusCallback(this, agreement));
        }

        // The last status reply hands the statuses on; with no agreements there is none to wait
        // for. Handler() binds to the calling thread's looper.
        if (pending == 0) {
            new Handler().post(new ShowAgreementsRunnable(this));
        }


    }
}
