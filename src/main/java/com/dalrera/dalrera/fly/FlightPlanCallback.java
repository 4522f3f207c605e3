/*
 * Runs after EvaluationCallback once the server has created the plan: it passes the reply's m() to
 * the activity plan's G, requests the briefing, and submits when submit was set or isFlying
 * already reports true.
 */
package com.dalrera.dalrera.fly;

import app.network.callback.ErrorListener;
import app.network.callback.ResultCallback;

import com.dalrera.airmapsdk.models.flight.DalreRaFlightPlan;

import logging.core.AppLog;

public class FlightPlanCallback extends ResultCallback<DalreRaFlightPlan> {

    public final EvaluationCallback evaluationCallback;

    public FlightPlanCallback(final EvaluationCallback evaluationCallback, final ErrorListener errorListener) {
        super(errorListener);
        this.evaluationCallback = evaluationCallback;
    }

    @Override
    public void onSuccess(DalreRaFlightPlan result) {
        AppLog.info("Created flight plan");
        // Nothing is applied once the activity has died.
        if (!FlyActivity.isActiveForEvaluation(evaluationCallback.activity)) return;
        FlyActivity.getFlightPlan(evaluationCallback.activity).G(result.m());
        FlyActivity.fetchBriefing(evaluationCallback.activity, evaluationCallback.activity.flightCallback);

        if (evaluationCallback.submit || evaluationCallback.activity.isFlying()) {
            FlyActivity.submitFlightPlan(evaluationCallback.activity);
        }
    }

}
