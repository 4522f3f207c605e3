/*
 * Handles a finished evaluation for a FlyActivity: it stores the evaluation on the activity, sets
 * values taken from it on the activity's plan, then asks the server to create that plan and hands
 * the reply to a FlightPlanCallback. The submit flag is carried to that next step.
 */
package com.dalrera.dalrera.fly;

import app.util2.UserPreferences;
import app.util3.RulesetStatusCalculator;

import app.network.callback.ErrorListener;
import app.network.callback.ResultCallback;
import lib.sdk.core.network.services.ApiClient;

import com.dalrera.airmapsdk.models.flight.DalreRaEvaluation;
import com.dalrera.airmapsdk.models.flight.FlightFeatureValue;

import java.util.Set;

import logging.core.AppLog;

public class EvaluationCallback extends ResultCallback<DalreRaEvaluation> {

    public final FlyActivity activity;
    public final boolean submit;

    public EvaluationCallback(final FlyActivity flyActivity, final ErrorListener errorListener, final boolean submit) {
        super(errorListener);
        this.activity = flyActivity;
        this.submit = submit;
    }

    @Override
    public void onSuccess(DalreRaEvaluation result) {
        AppLog.info("Got flight plan evaluation");
        // A result that arrives after the activity has died is dropped, so no plan is created for
        // a closed screen.
        if (!FlyActivity.isActiveForFlightPlan(activity)) return;
        FlyActivity.setEvaluation(activity, result);

        // The features come from the evaluation stored one line above and pass through
        // UserPreferences before going to the plan's z.
        Set<FlightFeatureValue> features = UserPreferences.loadFlightFeatures(RulesetStatusCalculator.getFlightFeatures(FlyActivity.getEvaluation(activity)));
        FlyActivity.getFlightPlan(activity).z(features);

        AppLog.info("Creating flight plan");
        ApiClient.createFlightPlan(FlyActivity.getFlightPlan(activity), new FlightPlanCallback(this, activity.flightCallback));
    }
}
