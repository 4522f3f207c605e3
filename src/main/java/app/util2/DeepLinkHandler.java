/*
 * Turns an incoming deep link, either a plain VIEW intent URI or a Firebase Dynamic Link, into a
 * flight plan and reports it through an ApiCallback. Parsing also stores the link's callback URL
 * and utm_content, which getCallbackTarget and openCallback read later. handleIntent must
 * therefore run before them on the same instance. openCallback sends the created flight back to
 * the caller's callback URL, after a delayed briefing step may have added authorizations to it.
 */
package app.util2;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import b.a.b.m.a.b_2;
import com.app.core.ErrorReporter;
import sdk.network.callback.ApiCallback;
import app.ui2.TimedProgressDialog;

import com.dalrera.dalrera.R;
import com.dalrera.airmapsdk.DalreRaException;
import com.dalrera.airmapsdk.models.flight.DalreRaFlightPlan;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import logging.core.AppLog;

public class DeepLinkHandler {

    private final Context context;
    private String utmContent;
    private String callbackUrl;
    /**
     * Set once a link is found, whether or not it then parses.
     */
    private boolean opened;

    public DeepLinkHandler(Context context) {
        this.context = context;
    }

    public boolean isOpened() {
        return opened;
    }

    /**
     * VIEW intents are parsed at once; other intents go to Firebase Dynamic Links, which answers
     * asynchronously. A NumberFormatException from a bad buffer or altitude becomes onError
     * instead of a plan, and a missing pending link is also reported as an error.
     */
    public void handleIntent(Intent intent, final ApiCallback<DalreRaFlightPlan> callback) {
        if (Intent.ACTION_VIEW.equals(intent.getAction())) {
            opened = true;

            // Records the link on Crashlytics so later crash reports show which link was opened.
            FirebaseCrashlytics.getInstance().setCustomKey("deeplink", intent.getData().toString());

            DalreRaFlightPlan plan;
            try {
                plan = parseFlightPlan(intent.getData());
            } catch (NumberFormatException e) {
                callback.onError(new DalreRaException("Invalid deep link parameter: " + e.getMessage()));
                return;
            }
            callback.onSuccess(plan);
            return;
        }

        FirebaseDynamicLinks.getInstance().getDynamicLink(intent)
                .addOnSuccessListener(new OnSuccessListener<PendingDynamicLinkData>() {
                    @Override
                    public void onSuccess(PendingDynamicLinkData data) {
                        if (data != null) {
                            opened = true;
                            Uri deepLink = data.getLink();
                            FirebaseCrashlytics.getInstance().setCustomKey("deeplink", deepLink.toString());
                            DalreRaFlightPlan plan;
                            try {
                                plan = parseFlightPlan(deepLink);
                            } catch (NumberFormatException e) {
                                callback.onError(new DalreRaException("Invalid deep link parameter: " + e.getMessage()));
                                return;
                            }
                            callback.onSuccess(plan);
                        } else {
                            callback.onError(new DalreRaException("No pending dynamic link data from firebase"));
                        }
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        AppLog.error(e, "getDynamicLink:onFailure");
                        callback.onError(new DalreRaException("Error getting dynamic link from firebase: " + e.getMessage()));
                    }
                });
    }

    /** handleIntent for callers that take the answer as c(plan) or b(error). */
    public void resolveFlightPlan(Intent intent, final b_2<DalreRaFlightPlan> callback) {
        handleIntent(intent, new ApiCallback<DalreRaFlightPlan>() {
            @Override
            public void onSuccess(DalreRaFlightPlan plan) {
                callback.c(plan);
            }

            @Override
            public void onError(DalreRaException e) {
                callback.b(e);
            }
        });
    }

    /**
     * Prefers callback_url; when it is null or empty, falls back to utm_content, which may itself
     * be null.
     */
    public String getCallbackTarget() {
        return TextUtils.isEmpty(callbackUrl) ? utmContent : callbackUrl;
    }

    /**
     * Overwrites callbackUrl and utmContent on every parse, setting them to null when the
     * parameter is absent.
     */
    private DalreRaFlightPlan parseFlightPlan(Uri uri) {
        DalreRaFlightPlan plan = new DalreRaFlightPlan();

        AppLog.info("uri: %s", uri);

        callbackUrl = uri.getQueryParameter("callback_url");
        AppLog.info("callback: %s", callbackUrl);

        utmContent = uri.getQueryParameter("utm_content");

        String wkt = uri.getQueryParameter("geometry");
        AppLog.info("geometry: %s", wkt);
        plan.C(wkt);

        String rulesets = uri.getQueryParameter("ruleset_ids");
        AppLog.info("ruleset_ids: %s", rulesets);
        // A comma list such as "a,b" gives ["a", "b"]; a missing or empty parameter defaults to
        // the single ruleset "usa_part_107".
        List<String> rulesetIds = !TextUtils.isEmpty(rulesets) ? Arrays.asList(TextUtils.split(rulesets, ",")) : Collections.singletonList("usa_part_107");
        plan.I(rulesetIds);

        String buffer = uri.getQueryParameter("buffer");
        // buffer and altitude are optional. A non-numeric value makes Float.parseFloat throw, and
        // handleIntent reports that as an invalid parameter.
        if (!TextUtils.isEmpty(buffer)) {
            plan.t(Float.parseFloat(buffer));
        }

        String altitude = uri.getQueryParameter("altitude");
        if (!TextUtils.isEmpty(altitude)) {
            plan.D(Float.parseFloat(altitude));
        }

        plan.H(UserPreferences.isPublicFlights());
        return plan;
    }

    /**
     * The analytics event is logged even when there is no callback URL; in that case nothing else
     * happens.
     */
    public void openCallback(DalreRaFlightPlan plan) {
        ErrorReporter.logEvent("deeplink_create_flight", "success", getCallbackTarget());

        if (TextUtils.isEmpty(callbackUrl)) {
            return;
        }

        final Uri.Builder builder = Uri.parse(callbackUrl)
                .buildUpon()
                .appendQueryParameter("flight_id", plan.i());

        // The callback URI is built only when the dialog's finish listener runs, so it includes
        // any authorizations the briefing has appended to builder by then.
        final TimedProgressDialog dialog = TimedProgressDialog.showProgressWithListener(context, context.getString(R.string.checking_authorization), 3000,
                new TimedProgressDialog.OnFinishedListener() {
                    @Override
                    public void onFinished() {
                        try {
                            Intent viewIntent = new Intent(Intent.ACTION_VIEW);
                            viewIntent.setData(builder.build());
                            context.startActivity(viewIntent);
                        } catch (ActivityNotFoundException e) {
                            AppLog.error(e, "Unable to open callback");
                        }
                    }
                });

        // The briefing request starts after 5000 ms on the calling thread's looper and shares
        // builder and dialog with BriefingCallback.
        new Handler().postDelayed(new BriefingRunnable(this, plan, builder, dialog), 5000);
    }

}
