/*
 * Runnable that requests the flight briefing for the plan's m() value and gives a BriefingCallback
 * its shared builder and dialog.
 */
package app.util2;

import android.net.Uri;

import lib.sdk.core.network.services.ApiClient;
import app.ui2.TimedProgressDialog;

import com.dalrera.airmapsdk.models.flight.DalreRaFlightPlan;

public class BriefingRunnable implements Runnable {

    /**
     * These fields are package-private so BriefingCallback can read the builder and dialog.
     */
    final DalreRaFlightPlan plan;
    final Uri.Builder builder;
    final TimedProgressDialog dialog;

    public BriefingRunnable(DeepLinkHandler deepLinkHandler, DalreRaFlightPlan plan, Uri.Builder builder, TimedProgressDialog dialog) {
        this.plan = plan;
        this.builder = builder;
        this.dialog = dialog;
    }

    @Override
    public void run() {
        ApiClient.getFlightBriefing(plan.m(), new BriefingCallback(this));
    }

}
