/*
 * Follows a create-flight deep link under Robolectric from launch to the partner callback. The
 * link's geometry, buffer and altitude must reach the drawing tools, the flight-plan intent and
 * the plan screen. After the briefing is submitted, the main activity must open the callback URL
 * with the submitted flight's id and an accepted authorization. Each screen is built by hand from
 * the intent its parent started, and results are passed back in reverse order, from brief to plan
 * to main. idle advances the main looper's clock by whole seconds.
 */
package com.dalrera.dalrera.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import com.dalrera.airmapsdk.models.flight.DalreRaFlightPlan;
import com.dalrera.dalrera.R;
import com.dalrera.dalrera.fragments.DrawingToolsFragment;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import lib.sdk.core.network.services.ApiClient;
import sdk.network.callback.ApiCallback;

@RunWith(RobolectricTestRunner.class)
public class DeepLinkTest {

    @After
    public void signOut() {
        ApiClient.logout();
    }

    @Test
    public void deepLinkedFlightIsDrawnBriefedSubmittedAndReportedToTheCallback() throws Exception {
        ApiClient.signIn("partner@example.com", "Pat", "Partner");
        // The agreement is accepted before the link is opened, with a callback that overrides
        // nothing.
        ApiClient.acceptAgreement("faa-laanc-processing-notice", new ApiCallback<Void>() {
        });
        // GeoJSON coordinates are longitude then latitude, so 37.66 is the latitude checked below.
        Uri link = new Uri.Builder().scheme("https").authority("dalrera.example").path("create_flight")
                .appendQueryParameter("geometry", "{\"type\":\"Feature\",\"geometry\":{\"type\":\"Point\",\"coordinates\":[-122.43,37.66]}}")
                .appendQueryParameter("ruleset_ids", "usa_part_107")
                .appendQueryParameter("buffer", "304.8")
                .appendQueryParameter("altitude", "50")
                .appendQueryParameter("callback_url", "https://partner.example/flights")
                .build();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_VIEW, link)).setup().get();
        idle(1);
        // the intro of the first start closes before the link is followed
        ShadowActivity.IntentForResult intro = FlightBriefTest.startedFor(main, 2);
        shadowOf(main).receiveResult(intro.intent, Activity.RESULT_OK, null);
        idle(3);
        DrawingToolsFragment drawing = main.getDrawingToolsFragment();
        assertEquals(37.66, drawing.pointDrawer.getCenter().getLatitude(), 1e-9);

        drawing.toolbar.getMenu().performIdentifierAction(R.id.action_next, 0);
        // The screen started with request code 5 carries the link's buffer as a float extra.
        ShadowActivity.IntentForResult next = FlightBriefTest.startedFor(main, 5);
        assertEquals(304.8, next.intent.getFloatExtra("flight_buffer", 0), 1e-3);
        FlightPlanActivity planScreen = Robolectric.buildActivity(FlightPlanActivity.class, next.intent).setup().get();
        idle(0);
        // The plan's maximum altitude is the link's altitude parameter.
        assertEquals(50, planScreen.flightPlan.getMaxAltitude(), 1e-3);
        shadowOf(planScreen).clickMenuItem(R.id.action_brief);
        ShadowActivity.IntentForResult briefStart = FlightBriefTest.startedFor(planScreen, 11);
        FlightBriefActivity brief = Robolectric.buildActivity(FlightBriefActivity.class, briefStart.intent).setup().get();
        idle(1);
        brief.fragment.submitButton.performClick();
        idle(5);
        ((AlertDialog) ShadowDialog.getLatestDialog()).dismiss();
        idle(0);
        // The submitted plan is read before the results are passed on, so its flight id can be
        // checked against the callback.
        DalreRaFlightPlan submitted = (DalreRaFlightPlan) shadowOf(brief).getResultIntent().getSerializableExtra("flight_extra");
        shadowOf(planScreen).receiveResult(briefStart.intent, Activity.RESULT_OK, shadowOf(brief).getResultIntent());
        // The plan screen's result reaches the main activity only after the brief's result has
        // been delivered to the plan screen.
        shadowOf(main).receiveResult(next.intent, shadowOf(planScreen).getResultCode(), shadowOf(planScreen).getResultIntent());
        // the briefing is fetched after 5 s, the progress shown for 3 s (measured on the real clock)
        idle(9);

        Intent callback;
        // Skips other started activities until the first ACTION_VIEW intent, which opens the
        // callback URL.
        do {
            callback = shadowOf(main).getNextStartedActivity();
        } while (!Intent.ACTION_VIEW.equals(callback.getAction()));
        Uri called = callback.getData();
        assertEquals("partner.example", called.getHost());
        assertEquals(submitted.getFlightId(), called.getQueryParameter("flight_id"));
        // The authorizations parameter holds a JSON array, and its first entry is checked.
        JSONArray authorizations = new JSONArray(called.getQueryParameter("authorizations"));
        JSONObject authorization = authorizations.getJSONObject(0);
        assertEquals("faa-laanc", authorization.getString("authority"));
        assertEquals("accepted", authorization.getString("status"));
    }

    private static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }
}
