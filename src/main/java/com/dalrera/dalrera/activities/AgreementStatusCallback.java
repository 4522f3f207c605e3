package com.dalrera.dalrera.activities;

import android.widget.Toast;

import sdk.network.callback.ApiCallback;

import com.dalrera.airmapsdk.DalreRaException;
import com.dalrera.airmapsdk.models.agreements.Agreement;
import com.dalrera.airmapsdk.models.agreements.AgreementStatus;

import logging.core.AppLog;

/**
 * Stores one agreement's status in the shared map owned by the lookup callback.
 */
public class AgreementStatusCallback extends ApiCallback<AgreementStatus> {

    public final AgreementsLookupCallback lookup;
    public final Agreement agreement;

    public AgreementStatusCallback(AgreementsLookupCallback lookup, Agreement agreement) {
        this.lookup = lookup;
        this.agreement = agreement;
    }

    @Override
    public void onError(DalreRaException e) {
        // On error, this agreement has no entry in the map and is treated by handleAgreements as
        // if it needed nothing.
        Toast.makeText(lookup.activity, "Error retrieving agreement status", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSuccess(AgreementStatus response) {
        AppLog.info(response.toString());
        lookup.statuses.put(agreement.getId(), response);
    }
}
