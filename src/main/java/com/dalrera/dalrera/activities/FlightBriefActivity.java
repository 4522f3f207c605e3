/*
 * Shows a flight plan's brief and drives its submission. submitFlight tallies the fragment's
 * authorization statuses and rule conflicts, then either asks for agreement statuses (when there
 * are authorizations) or goes straight to the conflict warning or submission. Agreement statuses
 * come back through handleAgreements, which either downloads one unagreed agreement for the user
 * or continues. Acceptance returns in onActivityResult and restarts submitFlight. Every submission
 * path may verify the phone, may patch the start time, and ends in submitFlightPlan, whose result
 * dialog finishes the activity; a 409 leads through endActiveFlight back to submitFlight(true).
 */
package com.dalrera.dalrera.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import app.ui.BaseActivity;
import app.util2.SettingsRepository;
import app.ui2.PhoneVerifier;
import app.ui2.TimedProgressDialog;
import com.app.core.ErrorReporter;
import sdk.network.callback.ApiCallback;
import lib.sdk.core.network.services.ApiClient;
import sdk.network.service.ApiUrls;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dalrera.dalrera.R;
import com.dalrera.dalrera.fragments.FlightBriefFragment;
import com.dalrera.airmapsdk.DalreRaException;
import com.dalrera.airmapsdk.models.agreements.AgreementStatus;
import com.dalrera.airmapsdk.models.flight.DalreRaFlight;
import com.dalrera.airmapsdk.models.flight.DalreRaFlightPlan;
import com.dalrera.airmapsdk.models.pilot.DalreRaPilot;
import com.dalrera.airmapsdk.models.rules.DalreRaAuthorization;
import com.dalrera.airmapsdk.models.rules.DalreRaJurisdiction;
import com.dalrera.airmapsdk.models.rules.DalreRaRule;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import logging.core.AppLog;

import okhttp3.OkHttpClient;
import okhttp3.Request;

public class FlightBriefActivity extends BaseActivity {

    @BindView(R.id.fragment_container)
    public FrameLayout fragmentContainer;
    @BindView(R.id.toolbar)
    public Toolbar toolbar;

    /**
     * Brief fragment whose authorizations, rulesByStatus and advisories drive every submission
     * decision here.
     */
    public FlightBriefFragment fragment;

    public DalreRaFlightPlan flightPlan;
    public DalreRaPilot pilot;
    public String insuranceDroneId;
    /**
     * Filled by submitFlight and read by handleAgreements and the success dialog; hasRejections
     * and hasPendingAuthorizations are only ever set to true, so once set they stay set for this
     * activity instance.
     */
    public boolean hasConflicts = false, hasRejections = false, hasPendingAuthorizations = false;
    /**
     * Stays null unless the launching intent carried unsupported_jurisdictions_extra; it is passed
     * on only when a new fragment is created.
     */
    public ArrayList<DalreRaJurisdiction> unsupportedJurisdictions = null;
    public boolean submitBlocked;
    /**
     * Holds an agreement id, not a link: LaunchAgreementActivityRunnable sets it from the statuses
     * map keys, and onActivityResult sends it to acceptAgreement.
     */
    public String agreementUrl;
    /**
     * Copy of the skipVerification in force when the agreement screen opened, so the resubmission
     * after acceptance keeps it.
     */
    public boolean skipVerification;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_brief);
        ButterKnife.bind(this);

        setupToolbar();

        // Extras are read without null checks, and flightPlan is dereferenced in
        // onCreateOptionsMenu and onResume, so the launching intent has to carry
        // flight_plan_extra.
        flightPlan = (DalreRaFlightPlan) getIntent().getSerializableExtra("flight_plan_extra");
        pilot = (DalreRaPilot) getIntent().getSerializableExtra("pilot_extra");
        insuranceDroneId = getIntent().getStringExtra("insurance_drone_id_extra");

        if (getIntent().hasExtra("unsupported_jurisdictions_extra")) {
            unsupportedJurisdictions = getIntent().getParcelableArrayListExtra("unsupported_jurisdictions_extra");
        }

        // Reuses a fragment restored under TAG after recreation instead of adding a second one;
        // commitNow applies the add before onCreate returns.
        fragment = (FlightBriefFragment) getSupportFragmentManager().findFragmentByTag(FlightBriefFragment.TAG);
        if (fragment == null) {
            fragment = FlightBriefFragment.newInstanceFromPlan(flightPlan, unsupportedJurisdictions);
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.fragment_container, fragment, FlightBriefFragment.TAG)
                    .commitNow();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The top submit action appears only while the plan has no flight id; the bottom button in
        // onResume uses the same test.
        if (TextUtils.isEmpty(flightPlan.getFlightId())) getMenuInflater().inflate(R.menu.menu_flight_brief, menu);
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Both submit entry points start with skipVerification false, so the phone check applies
        // on a first tap.
        if (fragment.submitButton != null && TextUtils.isEmpty(flightPlan.getFlightId())) {
            fragment.submitButton.setVisibility(View.VISIBLE);
            fragment.submitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ErrorReporter.logEvent("flight_plan_brief", "tap", "Bottom Submit Button");
                    submitFlight(false);
                }
            });
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_submit_flight) {
            ErrorReporter.logEvent("flight_plan_brief", "tap", "Top Submit Button");
            submitFlight(false);
            return true;
        }

        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    public final void setupToolbar() {
        setSupportActionBar(toolbar);
        //noinspection ConstantConditions
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Message for the conflict warning built both in submitFlight and in handleAgreements.
     */
    public String getRulesConflictMessage() {
        return getString(R.string.flight_plan_rules_conflict_alert_message);
    }

    public final void endActiveFlight() {
        // One progress dialog spans both chained calls; each outcome sets a finish listener and
        // then dismisses it, so the follow-up runs from that listener.
        final TimedProgressDialog progress = TimedProgressDialog.showProgress(FlightBriefActivity.this, getString(R.string.ending_flight), 2000);
        ApiClient.getCurrentFlight(new ApiCallback<DalreRaFlight>() {
            @Override
            public void onError(DalreRaException exception) {
                AppLog.error(exception, "Ending active flight failed");

                if (!isAlive()) return;
                progress.setFinishListener(new TimedProgressDialog.OnFinishedListener() {
                    @Override
                    public void onFinished() {
                        showErrorDialog(R.string.error_message_generic);
                    }
                });
                progress.dismiss();
            }

            @Override
            public void onSuccess(final DalreRaFlight flight) {
                if (flight == null) return;

                ApiClient.endFlight(flight.getId(), new ApiCallback<DalreRaFlight>() {
                    @Override
                    public void onError(DalreRaException exception) {
                        AppLog.warn("Ending active flight failed");

                        if (!isAlive()) return;
                        progress.setFinishListener(new TimedProgressDialog.OnFinishedListener() {
                            @Override
                            public void onFinished() {
                                showErrorDialog(R.string.error_message_generic);
                            }
                        });
                        progress.dismiss();

                    }

                    @Override
                    public void onSuccess(DalreRaFlight dalreRaFlight) {
                        if (!isAlive()) return;
                        progress.setFinishListener(new TimedProgressDialog.OnFinishedListener() {
                            @Override
                            public void onFinished() {
                                // Retries with skipVerification true, so the retry does not open
                                // phone verification again.
                                submitFlight(true);
                            }
                        });
                        progress.dismiss();

                    }
                });
            }
        });
        progress.show();
    }

    public final void showExistingFlightConflict() {
        // Shown for a 409 from submitFlightPlan; confirming ends the active flight and resubmits,
        // and cancel changes nothing.
        new AlertDialog.Builder(FlightBriefActivity.this)
                .setTitle(R.string.existing_flight_conflict_title)
                .setMessage(R.string.existing_flight_conflict_message)
                .setPositiveButton(R.string.existing_flight_conflict_button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        endActiveFlight();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    public final void verifyPhone() {
        // Verifying and skipping (the cancel button is relabelled Skip) both resubmit with
        // skipVerification true, which keeps submitFlight from opening this verifier again. An
        // error only shows a toast, so submission waits for another tap.
        PhoneVerifier phoneVerifier = new PhoneVerifier(this, new PhoneVerifier.SuccessListener() {
            @Override
            public void onSuccess(String phoneNumberE164) {
                Toast.makeText(FlightBriefActivity.this, getString(R.string.successfully_verified_number), Toast.LENGTH_SHORT).show();
                submitFlight(true);
            }
        }, new PhoneVerifier.ErrorListener() {
            @Override
            public void onError(Exception error) {
                Toast.makeText(FlightBriefActivity.this, getString(R.string.error_verifying_number), Toast.LENGTH_SHORT).show();
                AppLog.error(error, "Failed to verify phone");
            }
        }, new PhoneVerifier.CancelListener() {
            @Override
            public void onCancel() {
                submitFlight(true);
            }
        });
        phoneVerifier.setCancelButtonRes(R.string.skip);
        phoneVerifier.show();
    }

    /**
     * Submits the plan and ends the caller's progress dialog in both outcomes; the follow-up
     * dialog runs from the finish listener.
     */
    public final void submitFlightPlan(final TimedProgressDialog progress) {
        ApiClient.submitFlightPlan(flightPlan.getPlanId(), flightPlan.isPublic(), new ApiCallback<DalreRaFlightPlan>() {
            @Override
            public void onError(final DalreRaException exception) {
                // Logged before the isAlive check, so the event is reported even when the UI step
                // is skipped.
                ErrorReporter.logEvent("flight_plan_brief", "result", "Flight Plan Submit Error: " + exception.getLocalizedMessage());

                if (!isAlive()) return;
                AppLog.error(exception, "Submit flight plan failed");

                progress.setFinishListener(new TimedProgressDialog.OnFinishedListener() {
                    @Override
                    public void onFinished() {
                        // 409 is handled as an existing active flight and offers to end it; any
                        // other code shows the generic error.
                        if (exception.getErrorCode() == 409) {
                            showExistingFlightConflict();
                        } else {
                            showErrorDialog(R.string.error_message_generic);
                        }
                    }
                });
                progress.dismiss();
            }

            @Override
            public void onSuccess(final DalreRaFlightPlan plan) {
                ErrorReporter.logEvent("flight_plan_brief", "result", "Flight Plan Submit Success");
                // The insurance drone id is saved under the new plan id before the isAlive check,
                // so it is stored even when the UI step is skipped.
                if (!TextUtils.isEmpty(insuranceDroneId)) {
                    ErrorReporter.logEvent("flight_plan_insurance", "success", "Submit Flight with Insurance");
                    SettingsRepository.getInstance().saveSetting(plan.getPlanId(), insuranceDroneId);
                }


                if (!isAlive()) return;
                progress.setFinishListener(new TimedProgressDialog.OnFinishedListener() {
                    @Override
                    public void onFinished() {
                        // RESULT_OK with the submitted plan is set before any dialog, and every
                        // branch below finishes the activity when its dialog is dismissed.
                        Intent data = new Intent();
                        data.putExtra("flight_extra", plan);
                        setResult(Activity.RESULT_OK, data);

                        AlertDialog.Builder builder = new AlertDialog.Builder(FlightBriefActivity.this);
                        // Branch order: pending authorizations come first (warning title if there
                        // are also conflicts, message listing authority names when any), then
                        // rejections, then conflicts, else plain success.
                        if (hasPendingAuthorizations) {
                            if (hasConflicts) {
                                builder.setTitle(getString(R.string.flight_plan_submit_warning_alert_title));
                            } else {
                                builder.setTitle(getString(R.string.flight_submit_success_title));
                            }

                            String authStr = buildAuthorizationsMessage(fragment.authorizations);
                            // Empty when buildAuthorizationsMessage finds no named authority; that
                            // falls back to the no-authorizations message.
                            if (authStr.equals("")) {
                                builder.setMessage(getString(R.string.flight_plan_submit_success_alert_message_no_authorizations));
                            } else {
                                builder.setMessage(getString(R.string.FLIGHT_PLAN_SUBMIT_SUCCESS_ALERT_MESSAGE_WITH_AUTHORIZATIONS) + authStr);
                            }

                            Dialog dialog = builder.create();
                            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    finish();
                                }
                            });
                            dialog.show();
                        } else if (hasRejections) {
                            builder.setTitle(getString(R.string.flight_plan_submit_warning_alert_title));

                            builder.setMessage(getString(R.string.flight_plan_submit_success_alert_message_no_authorizations));
                            Dialog dialog = builder.create();
                            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    finish();
                                }
                            });
                            dialog.show();
                        } else if (hasConflicts) {
                            builder.setTitle(getString(R.string.flight_plan_submit_warning_alert_title));

                            builder.setMessage(getString(R.string.flight_plan_submit_success_alert_message_no_authorizations));
                            Dialog dialog = builder.create();
                            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    finish();
                                }
                            });
                            dialog.show();
                        } else {
                            builder.setTitle(getString(R.string.flight_submit_success_title));

                            builder.setMessage(getString(R.string.flight_plan_submit_success_alert_message_no_authorizations));
                            Dialog dialog = builder.create();
                            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    finish();
                                }
                            });
                            dialog.show();
                        }
                    }
                });
                progress.dismiss();
            }
        });
    }

    /**
     * Entry point for each submission attempt. skipVerification is true after phone verification
     * or after ending an active flight. After an agreement it carries the stored value. When true,
     * it suppresses the phone check on every path it reaches.
     */
    public void submitFlight(final boolean skipVerification) {

        // REJECTED or REJECTED_UPON_SUBMISSION sets hasRejections; AUTHORIZED_PENDING_SUBMISSION
        // or MANUAL_AUTHORIZATION sets hasPendingAuthorizations.
        if (fragment.authorizations != null) {
            for (DalreRaAuthorization authorization : fragment.authorizations) {
                if (authorization.getStatus() == DalreRaAuthorization.Status.REJECTED || authorization.getStatus() == DalreRaAuthorization.Status.REJECTED_UPON_SUBMISSION) {
                    hasRejections = true;
                }

                if (authorization.getStatus() == DalreRaAuthorization.Status.AUTHORIZED_PENDING_SUBMISSION || authorization.getStatus() == DalreRaAuthorization.Status.MANUAL_AUTHORIZATION) {
                    hasPendingAuthorizations = true;
                }
            }
        }

        // Rejections count as conflicts: no Conflicting rules but one REJECTED authorization still
        // gives hasConflicts true.
        hasConflicts = fragment.rulesByStatus.containsKey(DalreRaRule.Status.Conflicting) || hasRejections;
        submitBlocked = false;

        // Raw map filled by AgreementStatusCallback with agreement id to status, then read back in
        // handleAgreements.
        final HashMap statuses = new HashMap();
        // Agreements are looked up only for the first authorization's authority. The call is
        // asynchronous, and both branches below require no authorizations, so with authorizations
        // the submission goes on only from handleAgreements.
        if (fragment.authorizations != null && fragment.authorizations.size() != 0) {
            String authId = fragment.authorizations.get(0).getAuthority().getId();
            ApiClient.getAgreements(authId, new AgreementsLookupCallback(this, statuses, skipVerification));
        }

        // With no authorizations and conflicts or rejections, a non-cancelable warning asks first;
        // its submit button runs the same phone check, patch and submit as the next branch.
        if (!submitBlocked && (hasConflicts || hasRejections) && (fragment.authorizations == null || fragment.authorizations.size() == 0)) {
            AppLog.info("No auths submitting flight");

            final AlertDialog dialog = new AlertDialog.Builder(FlightBriefActivity.this).create();
            dialog.setCancelable(false);
            dialog.setTitle(R.string.flight_plan_submit_warning_alert_title);
            dialog.setMessage(getRulesConflictMessage());
            dialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.flight_plan_submit_violation_submit_action_title), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog1, int which) {
                    dialog.dismiss();
                    // Phone verification is asked only when the brief has advisories; a null pilot
                    // gives a null phone, and the empty test short-circuits before pilot is
                    // dereferenced.
                    if (fragment.getHasAdvisories()) {
                        String userPhone = pilot != null ? pilot.getPhone() : null;
                        if (!skipVerification && (TextUtils.isEmpty(userPhone) || !pilot.getVerificationStatus().isPhoneVerified())) {
                            verifyPhone();
                            return;
                        }
                    }

                    final TimedProgressDialog progress = TimedProgressDialog.showProgress(FlightBriefActivity.this, getString(R.string.submitting_flight), 2500);
                    // A missing or past start is moved to now plus one second with the duration
                    // kept: a 30-minute plan at time T gets start T+1s and end T+1s+30min, and
                    // only after the patch succeeds is the plan submitted.
                    boolean patchRequired = flightPlan.getStartsAt() == null || flightPlan.getStartsAt().before(new Date());
                    AppLog.debug("patch flight before submitting: %s", patchRequired);
                    AppLog.debug("start time: %s", flightPlan.getStartsAt());
                    if (patchRequired) {
                        final long diff = flightPlan.getDurationInMillis();
                        long now = System.currentTimeMillis();

                        flightPlan.setStartsAt(new Date(now + 1000));
                        flightPlan.setEndsAt(new Date(now + 1000 + diff));

                        ApiClient.patchFlightPlan(flightPlan, new ApiCallback<DalreRaFlightPlan>() {
                            @Override
                            public void onError(DalreRaException exception) {
                                if (!isAlive()) return;
                                AppLog.error(exception, "Submit flight plan failed");

                                progress.setFinishListener(new TimedProgressDialog.OnFinishedListener() {
                                    @Override
                                    public void onFinished() {
                                        showErrorDialog(R.string.error_message_generic);
                                    }
                                });
                                progress.dismiss();
                            }

                            @Override
                            public void onSuccess(DalreRaFlightPlan plan) {
                                if (!isAlive()) return;
                                // The same progress dialog is handed on, so submitFlightPlan's
                                // outcome is what dismisses it.
                                submitFlightPlan(progress);
                            }
                        });

                    } else {
                        submitFlightPlan(progress);
                    }
                }
            });
            dialog.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.flight_plan_submit_violation_cancel_action_title), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog1, int which) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        } else if (fragment.authorizations == null || fragment.authorizations.size() == 0) {
            AppLog.info("No auths submitting flight");
            if (fragment.getHasAdvisories()) {
                String userPhone = pilot != null ? pilot.getPhone() : null;

                if (!skipVerification && (TextUtils.isEmpty(userPhone) || !pilot.getVerificationStatus().isPhoneVerified())) {
                    verifyPhone();
                    return;
                }
            }

            final TimedProgressDialog progress = TimedProgressDialog.showProgress(FlightBriefActivity.this, getString(R.string.submitting_flight), 2500);
            boolean patchRequired = flightPlan.getStartsAt() == null || flightPlan.getStartsAt().before(new Date());
            AppLog.debug("patch flight before submitting: %s", patchRequired);
            AppLog.debug("start time: %s", flightPlan.getStartsAt());
            if (patchRequired) {
                final long diff = flightPlan.getDurationInMillis();
                long now = System.currentTimeMillis();

                flightPlan.setStartsAt(new Date(now + 1000));
                flightPlan.setEndsAt(new Date(now + 1000 + diff));

                ApiClient.patchFlightPlan(flightPlan, new ApiCallback<DalreRaFlightPlan>() {
                    @Override
                    public void onError(DalreRaException exception) {
                        if (!isAlive()) return;
                        AppLog.error(exception, "Submit flight plan failed");

                        progress.setFinishListener(new TimedProgressDialog.OnFinishedListener() {
                            @Override
                            public void onFinished() {
                                showErrorDialog(R.string.error_message_generic);
                            }
                        });
                        progress.dismiss();
                    }

                    @Override
                    public void onSuccess(DalreRaFlightPlan plan) {
                        if (!isAlive()) return;
                        submitFlightPlan(progress);
                    }
                });

            } else {
                submitFlightPlan(progress);
            }
        }
    }

    /**
     * Runs once every status is in, or right away when there are no agreements. Any unagreed
     * agreement leads to one document download for the last unagreed key collected, and HashMap
     * iteration order decides which key that is. After acceptance submitFlight runs again and
     * re-reads all statuses, so other unagreed agreements come up on later passes.
     */
    public final void handleAgreements(HashMap<String, AgreementStatus> statuses, boolean skipVerification) {
        ArrayList<String> agreements = new ArrayList<>();
        boolean showAgreements = false;
        Set<String> keys = statuses.keySet();
        for (String key : keys) {
            AgreementStatus status = statuses.get(key);
            // Every agreement has its status here: handleAgreements runs once all have arrived.
            if (!status.isAgreed()) {
                AppLog.info("setting to true");
                agreements.add(key);
                showAgreements = true;
            }
        }

        if (showAgreements) {
            AppLog.info("Showing agreement for approval");

            // get PDF
            Toast.makeText(FlightBriefActivity.this, "Getting agreements...", Toast.LENGTH_SHORT).show();
            OkHttpClient client = new OkHttpClient();
            // The agreement id is placed into AGREEMENT_DOCUMENT_URL by String.format; the same
            // list goes to the download callback, which passes its last element on as the id to
            // accept.
            Request request = new Request.Builder().url(String.format(ApiUrls.AGREEMENT_DOCUMENT_URL, agreements.get(agreements.size() - 1))).build();

            client.newCall(request).enqueue(new AgreementDownloadCallback(this, skipVerification, agreements));

        } else {
            AppLog.info("No need to show agreements");
            // With nothing left to agree, no conflicts and no rejections submits directly;
            // otherwise the same conflict warning as in submitFlight asks first.
            if (submitBlocked || (!hasConflicts && !hasRejections)) {
                if (fragment.getHasAdvisories()) {
                    String userPhone = pilot != null ? pilot.getPhone() : null;

                    if (!skipVerification && (TextUtils.isEmpty(userPhone) || !pilot.getVerificationStatus().isPhoneVerified())) {
                        verifyPhone();
                        return;
                    }
                }

                // The progress dialog appears before the patch, so either a patch failure or the
                // submit outcome dismisses it.
                final TimedProgressDialog progress = TimedProgressDialog.showProgress(FlightBriefActivity.this, getString(R.string.submitting_flight), 2500);
                boolean patchRequired = flightPlan.getStartsAt() == null || flightPlan.getStartsAt().before(new Date());
                AppLog.debug("patch flight before submitting: %s", patchRequired);
                AppLog.debug("start time: %s", flightPlan.getStartsAt());
                if (patchRequired) {
                    final long diff = flightPlan.getDurationInMillis();
                    long now = System.currentTimeMillis();

                    flightPlan.setStartsAt(new Date(now + 1000));
                    flightPlan.setEndsAt(new Date(now + 1000 + diff));

                    ApiClient.patchFlightPlan(flightPlan, new ApiCallback<DalreRaFlightPlan>() {
                        @Override
                        public void onError(DalreRaException exception) {
                            if (!isAlive()) return;
                            AppLog.error(exception, "Submit flight plan failed");

                            progress.setFinishListener(new TimedProgressDialog.OnFinishedListener() {
                                @Override
                                public void onFinished() {
                                    showErrorDialog(R.string.error_message_generic);
                                }
                            });
                            progress.dismiss();
                        }

                        @Override
                        public void onSuccess(DalreRaFlightPlan plan) {
                            if (!isAlive()) return;
                            submitFlightPlan(progress);
                        }
                    });

                } else {
                    submitFlightPlan(progress);
                }
            } else {
                // Non-cancelable warning: submit runs the phone check, patch and submit, and
                // cancel only dismisses it, leaving the plan unsubmitted.
                final AlertDialog dialog = new AlertDialog.Builder(FlightBriefActivity.this).create();
                dialog.setCancelable(false);
                dialog.setTitle(R.string.flight_plan_submit_warning_alert_title);
                dialog.setMessage(getRulesConflictMessage());
                dialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.flight_plan_submit_violation_submit_action_title), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog1, int which) {
                        dialog.dismiss();
                        if (fragment.getHasAdvisories()) {
                            String userPhone = pilot != null ? pilot.getPhone() : null;
                            if (!skipVerification && (TextUtils.isEmpty(userPhone) || !pilot.getVerificationStatus().isPhoneVerified())) {
                                verifyPhone();
                                return;
                            }
                        }

                        final TimedProgressDialog progress = TimedProgressDialog.showProgress(FlightBriefActivity.this, getString(R.string.submitting_flight), 2500);
                        boolean patchRequired = flightPlan.getStartsAt() == null || flightPlan.getStartsAt().before(new Date());
                        AppLog.debug("patch flight before submitting: %s", patchRequired);
                        AppLog.debug("start time: %s", flightPlan.getStartsAt());
                        if (patchRequired) {
                            final long diff = flightPlan.getDurationInMillis();
                            long now = System.currentTimeMillis();

                            flightPlan.setStartsAt(new Date(now + 1000));
                            flightPlan.setEndsAt(new Date(now + 1000 + diff));

                            ApiClient.patchFlightPlan(flightPlan, new ApiCallback<DalreRaFlightPlan>() {
                                @Override
                                public void onError(DalreRaException exception) {
                                    if (!isAlive()) return;
                                    AppLog.error(exception, "Submit flight plan failed");

                                    progress.setFinishListener(new TimedProgressDialog.OnFinishedListener() {
                                        @Override
                                        public void onFinished() {
                                            showErrorDialog(R.string.error_message_generic);
                                        }
                                    });
                                    progress.dismiss();
                                }

                                @Override
                                public void onSuccess(DalreRaFlightPlan plan) {
                                    if (!isAlive()) return;
                                    submitFlightPlan(progress);
                                }
                            });

                        } else {
                            submitFlightPlan(progress);
                        }
                    }
                });
                dialog.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.flight_plan_submit_violation_cancel_action_title), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog12, int which) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        }
    }

    public final String buildAuthorizationsMessage(List<DalreRaAuthorization> authorizations) {
        // Returns empty for a null list or when the first authorization has no authority. Named
        // authorities are joined: A and B give "A, B, ", then the last two characters are cut and
        // a period added, giving "A, B.".
        if (authorizations == null || authorizations.get(0).getAuthority() == null) return "";
        String authorizationMessage = "";
        for (DalreRaAuthorization auth : authorizations) {
            if (auth.getAuthority() != null && auth.getAuthority().getName() != null) {
                authorizationMessage = authorizationMessage.concat(auth.getAuthority().getName()).concat(", ");
            }
        }

        return (!authorizationMessage.equals("")) ? authorizationMessage.substring(0, authorizationMessage.length() - 2).concat(".") : authorizationMessage;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 22 matches the launch in LaunchAgreementActivityRunnable, and 3535 means
        // agreed while 3636 means disagreed. Agreeing accepts the stored agreement id and restarts
        // submitFlight with the stored skipVerification; any other result only logs or does
        // nothing, so the flight stays unsubmitted.
        if (requestCode == 22) {
            if (resultCode == 3535) {
                AppLog.info("User agreed to agreement");

                ApiClient.acceptAgreement(agreementUrl, new ApiCallback<Void>() {
                    @Override
                    public void onError(DalreRaException exception) {
                        AppLog.info("Failed to accept agreement");
                        // A failed acceptance shows a toast and does not resubmit.
                        Toast.makeText(FlightBriefActivity.this, "Failed to accept agreement", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(Void aVoid) {
                        submitFlight(skipVerification);
                    }
                });
            } else if (resultCode == 3636) {
                AppLog.info("User disagreed to agreement");
            }

        }
    }
}
