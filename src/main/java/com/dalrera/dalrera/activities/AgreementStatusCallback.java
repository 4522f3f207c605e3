/*
 * Handles the status reply for one agreement. It stores the reply in the lookup's shared map under
 * the agreement id and decrements the lookup's pending count. The reply that brings the count to
 * zero runs ShowAgreementsRunnable directly, which hands the full map to handleAgreements.
 */
package com.dalrera.dalrera.activities;

import android.widget.Toast;

import sdk.network.callback.ApiCallback;

import com.dalrera.airmapsdk.DalreRaException;
import com.dalrera.airmapsdk.models.agreements.Agreement;
import com.dalrera.airmapsdk.models.agreements.AgreementStatus;

import logging.core.AppLog;

public class AgreementStatusCallback extends ApiCallback<AgreementStatus> {

    public final AgreementsLookupCallback lookup;
    public final Agreement agreement;

    public AgreementStatusCallback(AgreementsLookupCallback lookup, Agreement agreement) {
        this.lookup = lookup;
        this.agreement = agreement;
    }

    @Override
    public void onError(DalreRaException e) {
        // On error, the statuses are never handed on, so submission stops here.
        Toast.makeText(lookup.activity, "Error retrieving agreement status", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSuccess(AgreementStatus response) {
        AppLog.info(response.toString());
        lookup.statuses.put(agreement.getId(), response);
        // Replies may arrive in any order; only the count decides when to continue, not which
        // agreement answered last.
        if (--lookup.pending == 0) {
            new ShowAgreementsRunnable(lookup).run();
        }
    }
}
