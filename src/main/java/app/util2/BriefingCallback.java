/*
 * Completes the delayed briefing step of a deep-link callback. When the flight briefing arrives,
 * each authorization's q() value is put into a JSON array. The array is appended to the shared
 * callback URI builder as the "authorizations" parameter. The progress dialog shared with
 * DeepLinkHandler is dismissed on success and on failure.
 */
package app.util2;

import sdk.network.callback.ApiCallback;

import com.dalrera.airmapsdk.DalreRaException;
import com.dalrera.airmapsdk.models.flight.DalreRaFlightBriefing;
import com.dalrera.airmapsdk.models.rules.DalreRaAuthorization;

import logging.core.AppLog;

import org.json.JSONArray;
import org.json.JSONException;

public class BriefingCallback extends ApiCallback<DalreRaFlightBriefing> {

    private final BriefingRunnable runnable;

    public BriefingCallback(BriefingRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void onFailure(DalreRaException e) {
        runnable.dialog.dismiss();
    }

    @Override
    public void onBriefing(DalreRaFlightBriefing briefing) {
        if (briefing.c() != null && !briefing.c().isEmpty()) {
            JSONArray authz = new JSONArray();
            for (DalreRaAuthorization a : briefing.c()) {
                try {
                    // An entry that throws is logged and skipped; the others are still appended.
                    authz.put(a.q());
                } catch (JSONException e1) {
                    AppLog.error(e1, "Unable to append authorization");
                }
            }
            runnable.builder.appendQueryParameter("authorizations", authz.toString());
        }

        runnable.dialog.dismiss();
    }
}
