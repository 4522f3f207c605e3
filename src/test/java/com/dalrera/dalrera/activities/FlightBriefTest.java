/*
 * Robolectric tests that drive the flight brief from the map to a submitted flight. Each test
 * signs a pilot in, builds MainActivity at a map position, and then builds the plan, brief and
 * agreement screens one by one from the intents their parents started. It checks the dialogs, the
 * results and what the API client returns afterwards. Because each screen is built separately,
 * every result is handed back with receiveResult. briefOfPointFlight stores the plan and brief
 * intents and the plan screen in fields that returnToMain reads, so it must run first in the same
 * test; background downloads are awaited by polling.
 */
package com.dalrera.dalrera.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalrera.airmapsdk.models.Coordinate;
import com.dalrera.airmapsdk.models.flight.DalreRaFlight;
import com.dalrera.airmapsdk.models.flight.DalreRaFlightPlan;
import com.dalrera.airmapsdk.models.pilot.DalreRaPilot;
import com.dalrera.airmapsdk.models.rules.DalreRaAuthorization;
import com.dalrera.dalrera.R;
import com.dalrera.dalrera.adapters.AuthoritiesAdapter;
import com.dalrera.dalrera.fragments.FlightBriefFragment;
import com.mapbox.mapboxsdk.camera.CameraUpdateFactory;
import com.mapbox.mapboxsdk.geometry.LatLng;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Collections;
import java.util.Date;

import lib.sdk.core.network.services.ApiClient;
import sdk.network.callback.ApiCallback;

@RunWith(RobolectricTestRunner.class)
public class FlightBriefTest {

    /**
     * Set by briefOfPointFlight and read by returnToMain, which needs them to send each screen's
     * result back to the screen that started it; they hold only the current test's screens.
     */
    private Intent planIntent, briefIntent;
    private FlightPlanActivity planScreen;

    /**
     * Signing out after each test means the next test starts with no pilot signed in.
     */
    @After
    public void signOut() {
        ApiClient.logout();
    }

    @Test
    public void briefedFlightIsSubmittedAfterTheAgreementAndAnnouncedOnTheMap() throws Exception {
        ApiClient.signIn("briefer@example.com", "Bri", "Briefer");
        MainActivity main = startAt(new LatLng(37.66, -122.43));
        FlightBriefActivity brief = briefOfPointFlight(main);
        FlightBriefFragment fragment = brief.fragment;
        // The brief has finished loading: the progress bar is gone and the weather list has rows.
        assertEquals(View.GONE, fragment.progressBarView.getVisibility());
        assertTrue(fragment.weatherRecyclerView.getAdapter().getItemCount() > 0);
        // the class B airspace's authority, its authorization reviewed by hand above the ceiling
        assertEquals(1, fragment.authorizationsRecyclerView.getAdapter().getItemCount());
        assertEquals(DalreRaAuthorization.Status.MANUAL_AUTHORIZATION, fragment.authorizations.get(0).getStatus());
        assertEquals(View.VISIBLE, fragment.reviewingRecyclerView.getVisibility());
        assertTrue(fragment.followingRecyclerView.getAdapter().getItemCount() > 0);
        assertEquals(View.GONE, fragment.violatingHeaderLayout.getVisibility());

        // Submitting opens the agreement, which agree() accepts. idle(3) then lets the submission
        // finish and its result dialog appear.
        fragment.submitButton.performClick();
        agree(brief, true);
        idle(3);
        AlertDialog result = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(((TextView) result.findViewById(android.R.id.message)).getText().toString().endsWith("Federal Aviation Administration (LAANC)."));
        result.dismiss();
        idle(0);
        // Dismissing the result dialog finishes the brief. The submitted plan, now carrying a
        // flight id, is its result under the "flight_extra" extra.
        assertTrue(brief.isFinishing());
        DalreRaFlightPlan submitted = (DalreRaFlightPlan) shadowOf(brief).getResultIntent().getSerializableExtra("flight_extra");
        assertFalse(submitted.getFlightId().isEmpty());


        // up through the plan screen to MainActivity: a flight starting in 15 minutes is announced
        returnToMain(main, brief);
        assertEquals(MainActivityBase.Mode.Discover, main.mode);
        assertEquals(main.getString(R.string.successfully_created_flight), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void conflictingStaleSecondFlightIsConfirmedMovedToNowAndReplacesTheFlightUnderWay() throws Exception {
        ApiClient.signIn("twice@example.com", "Tom", "Twice");
        // With this preference off, the brief shows its violating header (asserted below), and the
        // submission asks to confirm the rules conflict.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("ff_flight_vlos", false).apply();
        MainActivity main = startAt(new LatLng(37.66, -122.43));
        // Created before the brief, so that submitting this plan meets a flight already under way.
        String underWay = flightUnderWay();
        FlightBriefActivity brief = briefOfPointFlight(main);
        assertEquals(View.VISIBLE, brief.fragment.violatingHeaderLayout.getVisibility());

        // declined: nothing is submitted
        brief.fragment.submitButton.performClick();
        agree(brief, false);
        // Declining leaves the plan without a flight id; both null and empty are accepted.
        assertTrue(brief.flightPlan.getFlightId() == null || brief.flightPlan.getFlightId().isEmpty());

        // the brief left open past the planned start (moved back: java.util.Date reads the real clock)
        Date planned = brief.flightPlan.getStartsAt();
        // Subtracting 20 * 60000 = 1,200,000 ms moves the start 20 minutes earlier, into the past;
        // the submitted start must still come out before the original planned start.
        brief.flightPlan.setStartsAt(new Date(planned.getTime() - 20 * 60000));
        brief.fragment.submitButton.performClick();
        agree(brief, true);
        // Each confirm checks the dialog's message before pressing its positive button, so dialogs
        // arriving in any other order fail the test here.
        confirm(brief.getRulesConflictMessage());
        idle(3);
        // the flight under way answers 409; ending it submits this one, the broken rule confirmed again
        confirm(brief.getString(R.string.existing_flight_conflict_message));
        idle(3);
        confirm(brief.getRulesConflictMessage());
        idle(3);
        ((AlertDialog) ShadowDialog.getLatestDialog()).dismiss();
        idle(0);
        DalreRaFlightPlan submitted = (DalreRaFlightPlan) shadowOf(brief).getResultIntent().getSerializableExtra("flight_extra");
        // The submitted flight starts before the original plan and is a new flight, not the one
        // under way.
        assertTrue(submitted.getStartsAt().before(planned));
        assertFalse(underWay.equals(submitted.getFlightId()));
        // A one-element array lets the anonymous callback pass the fetched flight out; idle(0)
        // runs that callback on the main looper.
        final DalreRaFlight[] ended = new DalreRaFlight[1];
        ApiClient.fetchFlight(underWay, new ApiCallback<DalreRaFlight>() {
            @Override
            public void onSuccess(DalreRaFlight flight) {
                ended[0] = flight;
            }
        });
        idle(0);
        // The flight under way must end no later than the new flight starts, so the two do not
        // overlap.
        assertFalse(ended[0].getEndsAt().after(submitted.getStartsAt()));
        returnToMain(main, brief);
        // The new flight has already started, so the map comes back in flight mode rather than
        // Discover as in the first test.
        assertEquals(MainActivityBase.Mode.InFlight, main.mode);
    }

    /** Presses the positive button of the dialog in front, which says this. */
    private static void confirm(String message) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(message, ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs whatever the button posted before the next step looks for the next dialog.
        idle(0);
    }

    /** A public flight of the signed-in pilot from now on for an hour, submitted elsewhere; its id. */
    static String flightUnderWay() {
        DalreRaFlightPlan plan = new DalreRaFlightPlan();
        // GeoJSON puts longitude before latitude, while Coordinate takes latitude first, so both
        // name the same point.
        plan.setGeometry("{\"type\":\"Point\",\"coordinates\":[-122.43,37.66]}");
        plan.setBuffer(100);
        plan.setMaxAltitude(50);
        plan.setTakeoffCoordinate(new Coordinate(37.66, -122.43));
        plan.setStartsAt(new Date());
        // 3,600,000 ms ends the flight one hour after now.
        plan.setEndsAt(new Date(System.currentTimeMillis() + 3600000));
        plan.setRulesetIds(Collections.singletonList("usa_part_107"));
        final String[] flightId = new String[1];
        ApiClient.createFlightPlan(plan, new ApiCallback<DalreRaFlightPlan>() {
            @Override
            public void onSuccess(DalreRaFlightPlan created) {
                // Submission happens inside the create callback because it needs the new plan id;
                // true is passed as the public flag.
                ApiClient.submitFlightPlan(created.getPlanId(), true, new ApiCallback<DalreRaFlightPlan>() {
                    @Override
                    public void onSuccess(DalreRaFlightPlan submitted) {
                        flightId[0] = submitted.getFlightId();
                    }
                });
            }
        });
        // Runs the queued callbacks; if they have not run by then, the id returned is null.
        idle(0);
        return flightId[0];
    }

    /**
     * Replays the chain backwards: the brief's result goes to the plan screen under the brief
     * intent, then the plan screen's result code and intent go to MainActivity under the plan
     * intent; idle(1) lets the map react.
     */
    private void returnToMain(MainActivity main, FlightBriefActivity brief) {
        shadowOf(planScreen).receiveResult(briefIntent, Activity.RESULT_OK, shadowOf(brief).getResultIntent());
        shadowOf(main).receiveResult(planIntent, shadowOf(planScreen).getResultCode(), shadowOf(planScreen).getResultIntent());
        idle(1);
    }

    @Test
    public void phoneOfAPilotFlyingNearAnAirportIsVerifiedAfterAWrongCodeAndAResend() throws Exception {
        ApiClient.signIn("caller@example.com", "Cal", "Caller");
        // The agreement is accepted up front, so submitting goes straight to the phone dialog with
        // no agreement screen.
        ApiClient.acceptAgreement("faa-laanc-processing-notice", new ApiCallback<Void>() {
        });
        MainActivity main = startAt(new LatLng(37.625, -122.385));
        FlightBriefActivity brief = briefOfPointFlight(main);
        brief.fragment.submitButton.performClick();
        idle(1);
        AlertDialog phone = (AlertDialog) ShadowDialog.getLatestDialog();
        // The number is typed in local format; the end of the test expects the stored form
        // +14155550199.
        editText(phone.getWindow().getDecorView()).setText("(415) 555-0199");
        phone.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(0);
        // Chooses a six-digit code that cannot match the one sent: "111111" when the sent code is
        // "000000", otherwise "000000".
        enterCode("000000".equals(lastCode()) ? "111111" : "000000");
        AlertDialog mismatch = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(brief.getString(R.string.phone_verification_mismatch), ((TextView) mismatch.findViewById(android.R.id.message)).getText().toString());
        // Pressing the mismatch dialog's positive button leads to a fresh code dialog. lastCode()
        // then reads the newest code because it keeps the last match in the log.
        mismatch.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(0);
        enterCode(lastCode());
        assertEquals(brief.getString(R.string.successfully_verified_number), ShadowToast.getTextOfLatestToast());
        idle(3);
        ((AlertDialog) ShadowDialog.getLatestDialog()).dismiss();
        idle(0);
        assertTrue(brief.isFinishing());
        final DalreRaPilot[] pilot = new DalreRaPilot[1];
        ApiClient.getPilot(new ApiCallback<DalreRaPilot>() {
            @Override
            public void onSuccess(DalreRaPilot stored) {
                pilot[0] = stored;
            }
        });
        idle(0);
        assertEquals("+14155550199", pilot[0].getPhone());
        assertTrue(pilot[0].isPhoneVerified());
    }

    @Test
    public void acceptedLaancAuthorizationOfTheFlightUnderWayIsDownloadedFromItsBrief() throws Exception {
        ApiClient.signIn("laanc@example.com", "Lee", "Laanc");
        flightUnderWay();
        MainActivity main = startAt(new LatLng(37.66, -122.43));
        // the public flights poll (3 s after the start, on its own thread) finds the pilot's own
        for (int i = 0; i < 80 && main.mode != MainActivityBase.Mode.InFlight; i++) {
            Thread.sleep(100);
            idle(0);
        }
        idle(3);
        main.findViewById(R.id.briefing_button).performClick();
        Intent postBrief;
        // Activities started earlier are taken and skipped until the post-flight brief's intent
        // turns up.
        do {
            postBrief = shadowOf(main).getNextStartedActivity();
        } while (!PostFlightBriefActivity.class.getName().equals(postBrief.getComponent().getClassName()));
        PostFlightBriefActivity brief = Robolectric.buildActivity(PostFlightBriefActivity.class, postBrief).setup().get();
        idle(1);
        // The outer list holds one row per authority, each with its own inner list of
        // authorizations. Both lists must be laid out before they have child views to click.
        RecyclerView authorizations = ((AuthoritiesAdapter.ViewHolder) laidOut(brief.briefFragment.authorizationsRecyclerView)
                .getChildViewHolder(brief.briefFragment.authorizationsRecyclerView.getChildAt(0))).authorizationRecyclerView;
        laidOut(authorizations).getChildAt(0).performClick();
        Intent request = shadowOf(brief).getNextStartedActivity();
        AuthorizationRequestActivity authorization = Robolectric.buildActivity(AuthorizationRequestActivity.class, request).setup().get();
        idle(0);
        assertEquals(authorization.getString(R.string.authorization_accepted), authorization.statusTextView.getText().toString());
        shadowOf(authorization).clickMenuItem(R.id.action_auth_request_download);
        // The shadow DownloadManager records the enqueued request instead of fetching it, so its
        // URI can be checked.
        DownloadManager downloads = (DownloadManager) authorization.getSystemService(Context.DOWNLOAD_SERVICE);
        Uri uri = shadowOf(shadowOf(downloads).getRequest(0)).getUri();
        assertEquals("/report/laanc", uri.getPath());
        assertEquals(authorization.authorization.getReferenceNumber(), uri.getQueryParameter("authorizationID"));
        assertTrue(uri.getQueryParameter("authorizationID").startsWith("FAA-"));
    }

    private static RecyclerView laidOut(RecyclerView list) {
        // RecyclerView creates no child views until it is measured and laid out. A fixed 480 by
        // 2000 px area is used, and rows falling outside it get no views.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        return list;
    }

    /** Types the code into the token dialog in front and presses Verify. */
    private static void enterCode(String code) {
        AlertDialog token = (AlertDialog) ShadowDialog.getLatestDialog();
        editText(token.getWindow().getDecorView()).setText(code);
        token.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(0);
    }

    /** The code last sent, as the store writes it to the log. */
    private static String lastCode() {
        String code = null;
        // Scans every log line under this tag and keeps the last match, so a resent code replaces
        // the first. The code is the message's last six characters; the result is null when no
        // code was logged.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("DalreRaSdk")) {
            if (item.msg.startsWith("Verification code for +14155550199: ")) {
                code = item.msg.substring(item.msg.length() - 6);
            }
        }
        return code;
    }

    private static EditText editText(View view) {
        // Depth-first search over the view tree, returning the first EditText found, or null.
        if (view instanceof EditText) {
            return (EditText) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            EditText found = editText(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Agrees to (or declines) the agreement the brief downloaded and shows, scrolled to its end. */
    static void agree(FlightBriefActivity brief, boolean agree) throws InterruptedException {
        // The brief starts the agreement with request code 22. It is built from that intent, and
        // its result is replayed back to the brief by hand.
        ShadowActivity.IntentForResult started = startedFor(brief, 22);
        AgreementActivity agreement = Robolectric.buildActivity(AgreementActivity.class, started.intent).setup().get();
        // The agree button stays disabled until the document is scrolled to its end; scrolling by
        // the first child's height reaches it.
        assertFalse(agreement.agreeButton.isEnabled());
        agreement.pdfView.scrollTo(0, agreement.pdfView.getChildAt(0).getHeight());
        idle(0);
        assertTrue(agreement.agreeButton.isEnabled());
        (agree ? agreement.agreeButton : agreement.disagreeButton).performClick();
        shadowOf(brief).receiveResult(started.intent, shadowOf(agreement).getResultCode(), shadowOf(agreement).getResultIntent());
        idle(1);
    }

    /** Waits for the activity to start one for this request code (downloads run on other threads). */
    static ShadowActivity.IntentForResult startedFor(android.app.Activity activity, int requestCode) throws InterruptedException {
        // Up to 100 rounds, each advancing the main looper by 100 ms. An intent with another
        // request code is taken and dropped. When nothing has started yet, 50 ms of real sleep
        // gives background threads time. It fails after about 10 s of looper time.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
            if (started != null && started.requestCode == requestCode) {
                return started;
            }
            if (started == null) {
                Thread.sleep(50);
            }
        }
        throw new AssertionError("nothing started for " + requestCode);
    }

    private MainActivity startAt(LatLng target) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs the work posted during setup before the camera moves to the target at zoom 14; the
        // 2 s idle that follows lets the move settle.
        shadowOf(Looper.getMainLooper()).idle();
        main.currentMap().moveCamera(CameraUpdateFactory.newLatLngZoom(target, 14));
        idle(2);
        return main;
    }

    /** A point flight at the map's centre: Next, then the brief from the plan screen. */
    private FlightBriefActivity briefOfPointFlight(MainActivity main) throws InterruptedException {
        // Create flight places a point at the map's centre. Next starts the plan screen with
        // request code 5, and the plan's brief item starts the brief with code 11. Both intents
        // and the plan screen are kept in fields for returnToMain.
        main.findViewById(R.id.create_flight_button).performClick();
        idle(1);
        main.getDrawingToolsFragment().toolbar.getMenu().performIdentifierAction(R.id.action_next, 0);
        idle(3);
        planIntent = startedFor(main, 5).intent;
        planScreen = Robolectric.buildActivity(FlightPlanActivity.class, planIntent).setup().get();
        idle(0);
        shadowOf(planScreen).clickMenuItem(R.id.action_brief);
        briefIntent = startedFor(planScreen, 11).intent;
        FlightBriefActivity activity = Robolectric.buildActivity(FlightBriefActivity.class, briefIntent).setup().get();
        idle(1);
        return activity;
    }

    static void idle(int seconds) {
        // Advances the main looper's clock by the given seconds and runs the tasks due by then; 0
        // runs only the tasks already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }
}
