/*
 * Insurance menu screen with three rows: coverages, documents and submitting a claim. Each tap is
 * logged to ErrorReporter and then opens the matching DroneInsuranceProvider screen. onCreate
 * starts a policy check, and loggedIn becomes true once that check finishes, whether it succeeds
 * or fails. Taps after that open the screen at once. A tap before the check finishes starts
 * another check and opens the screen when that check answers.
 */
package com.dalrera.dalrera.insurance;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import app.insurance.DroneInsuranceProvider;
import app.insurance.InsuranceController;
import app.ui.BaseActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dalrera.dalrera.R;

import com.app.core.ErrorReporter;
import logging.core.AppLog;

public class InsuranceActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    public Toolbar toolbar;

    @BindView(R.id.view_coverages_view)
    public View viewCoveragesView;
    @BindView(R.id.view_documents_view)
    public View viewDocumentsView;
    @BindView(R.id.submit_claim_view)
    public View submitClaimView;

    public InsuranceController authManager;
    /**
     * Only marks that the first checkHasPolicy call has finished. The Boolean result is never
     * read, so this does not mean a policy exists.
     */
    public boolean loggedIn;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_insurance);
        ButterKnife.bind(this);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        authManager = new InsuranceController(this);
        authManager.checkHasPolicy(new InsuranceController.InsuranceCallback<Boolean>() {
            @Override
            public void onResult(Boolean result) {
                loggedIn = true;
            }

            @Override
            public void onError(Exception error) {
                // An error is logged but still counts as finished, so later taps go straight to
                // the provider screen.
                AppLog.logException(error);
                loggedIn = true;
            }

        });
    }

    @OnClick(R.id.view_coverages_view)
    public void viewCoverages() {
        ErrorReporter.trackEvent("insurance", "tap", "View Coverages");
        // A tap before the first check finishes runs the check again and waits for it before
        // opening the screen.
        if (loggedIn) {
            DroneInsuranceProvider.getInstance().showCoverageOverview(this);
        } else {
            authManager.checkHasPolicy(new InsuranceController.InsuranceCallback<Boolean>() {
                @Override
                public void onResult(Boolean result) {
                    // The callback may arrive after the screen is gone, so it does nothing when
                    // isAlive() is false. Both the result and the error paths open the screen
                    // otherwise.
                    if (!isAlive()) return;
                    DroneInsuranceProvider.getInstance().showCoverageOverview(InsuranceActivity.this);
                }

                @Override
                public void onError(Exception error) {
                    if (!isAlive()) return;
                    DroneInsuranceProvider.getInstance().showCoverageOverview(InsuranceActivity.this);
                }
            });
        }
    }

    @OnClick(R.id.view_documents_view)
    public void viewDocuments() {
        ErrorReporter.trackEvent("insurance", "tap", "View Documents");
        if (loggedIn) {
            DroneInsuranceProvider.getInstance().showPolicies(this);
        } else {
            authManager.checkHasPolicy(new InsuranceController.InsuranceCallback<Boolean>() {
                @Override
                public void onResult(Boolean result) {
                    if (!isAlive()) return;
                    DroneInsuranceProvider.getInstance().showPolicies(InsuranceActivity.this);
                }

                @Override
                public void onError(Exception error) {
                    if (!isAlive()) return;
                    DroneInsuranceProvider.getInstance().showPolicies(InsuranceActivity.this);
                }
            });
        }
    }

    @OnClick(R.id.submit_claim_view)
    public void submitClaim() {
        ErrorReporter.trackEvent("insurance", "tap", "Submit Claim");
        if (loggedIn) {
            DroneInsuranceProvider.getInstance().showNewClaim(this);
        } else {
            authManager.checkHasPolicy(new InsuranceController.InsuranceCallback<Boolean>() {
                @Override
                public void onResult(Boolean result) {
                    if (!isAlive()) return;
                    DroneInsuranceProvider.getInstance().showNewClaim(InsuranceActivity.this);
                }

                @Override
                public void onError(Exception error) {
                    if (!isAlive()) return;
                    DroneInsuranceProvider.getInstance().showNewClaim(InsuranceActivity.this);
                }
            });
        }
    }
}
