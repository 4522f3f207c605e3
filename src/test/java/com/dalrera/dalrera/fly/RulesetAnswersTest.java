/*
 * Drives the app from a signed-in main screen to the fly screen, then through the briefing summary
 * into the evaluation screen of one ruleset, where the questions are answered by touching the
 * rows' view holders. Robolectric only records each started activity, so every next screen is
 * built by the test from the recorded intent, and results are handed back by hand. The first test
 * saves the answers and reads them straight from the store file, keyed by the fly screen's plan
 * id. The second test removes one entry from the remote config formatting and checks that its
 * slider has no steps. startFlyActivity signs in, and signOut undoes that after each test.
 */
package com.dalrera.dalrera.fly;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.hardware.usb.UsbAccessory;
import android.hardware.usb.UsbManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import com.dalrera.dalrera.R;
import com.dalrera.dalrera.activities.FlightSummaryActivity;
import com.dalrera.dalrera.activities.MainActivity;
import com.dalrera.dalrera.activities.RulesetEvaluationActivity;
import com.dalrera.dalrera.adapters.RulesetEvaluationAdapter;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Collections;

import lib.sdk.core.network.services.ApiClient;

@RunWith(RobolectricTestRunner.class)
public class RulesetAnswersTest {

    @After
    public void signOut() {
        // Runs after every test, so the sign-in done in startFlyActivity does not carry over into
        // the next test.
        ApiClient.logout();
    }

    @Test
    public void answersOfOneRulesetAreEditedFromTheFlyScreensBriefAndSentWithThePlan() throws Exception {
        FlyActivity fly = startFlyActivity();
        // The click only records a start-for-result; the summary screen below is built from that
        // recorded intent.
        fly.briefingButton.performClick();
        ShadowActivity.IntentForResult started = shadowOf(fly).getNextStartedActivityForResult();
        FlightSummaryActivity summary = Robolectric.buildActivity(FlightSummaryActivity.class, started.intent).setup().get();
        idle();
        // Without laidOut the RecyclerView has no child views, so getChildAt(0) would be null;
        // child 0 is the first ruleset row.
        laidOut(summary.fragment.rulesetsRecyclerView).getChildAt(0).performClick();
        ShadowActivity.IntentForResult evaluation = shadowOf(summary).getNextStartedActivityForResult();
        RulesetEvaluationActivity answers = Robolectric.buildActivity(RulesetEvaluationActivity.class, evaluation.intent).setup().get();
        idle();
        // The title shows which ruleset the first row opened, and the answers below depend on that
        // ruleset's questions.
        assertEquals("US Part 107 (commercial flights)", answers.getTitle().toString());
        RecyclerView questions = laidOut(answers.detailsRecyclerView);
        // Only rows that fit in laidOut's 480 × 4000 area exist as children; a question placed
        // below that area would stay unanswered.
        for (int i = 0; i < questions.getChildCount(); i++) {
            RecyclerView.ViewHolder row = questions.getChildViewHolder(questions.getChildAt(i));
            if (row instanceof RulesetEvaluationAdapter.FlightFeatureBinaryViewHolder) {
                ((RulesetEvaluationAdapter.FlightFeatureBinaryViewHolder) row).yesButton.performClick();
            } else if (row instanceof RulesetEvaluationAdapter.FlightFeatureSeekbarViewHolder) {
                SeekBar slider = ((RulesetEvaluationAdapter.FlightFeatureSeekbarViewHolder) row).seekBar;
                // Drags from 5% to 25% of the bar's width; for example, a 200 px bar gets touches
                // at x = 10, 30 and 50, and the expected 30.48 below is 100 × 0.3048 m.
                drag(slider, slider.getWidth() * 0.05f, slider.getWidth() * 0.25f);
            } else if (row instanceof RulesetEvaluationAdapter.FlightFeatureFieldViewHolder) {
                ((RulesetEvaluationAdapter.FlightFeatureFieldViewHolder) row).editText.setText("+1 415 555 0123");
            }
        }
        // Saving must finish the activity with a result, which the next line forwards, because
        // Robolectric does not deliver results between activities the test built.
        shadowOf(answers).clickMenuItem(R.id.action_save);
        assertTrue(answers.isFinishing());
        // The summary gets the same request intent back together with the evaluation screen's
        // result code and data, as onActivityResult would.
        shadowOf(summary).receiveResult(evaluation.intent, shadowOf(answers).getResultCode(), shadowOf(answers).getResultIntent());
        idle();
        // The answers are checked in the persisted JSON store, not through app code, so the test
        // proves they were written with the plan.
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "dalrera_sdk_store.json");
        JSONObject answered = new JSONObject(new String(Files.readAllBytes(file.toPath()), "UTF-8"))
                .getJSONObject("flightPlans").getJSONObject(fly.flightPlan.getPlanId()).getJSONObject("flightFeatureValues");
        // the slider's second step, 100 ft
        assertEquals(30.48, answered.getJSONObject("max_altitude_agl").getDouble("value"), 1e-6);
        // A "yes" on a binary question is stored as boolean true.
        assertTrue(answered.getJSONObject("remote_pilot_certified").getBoolean("value"));
        assertEquals("+1 415 555 0123", answered.getJSONObject("pilot_phone_on_site").getString("value"));
    }

    @Test
    public void aNumericQuestionWithNoFormattingInTheConfigShowsNoValueAndNoSteps() throws Exception {
        FlyActivity fly = startFlyActivity();
        // The current formatting JSON is kept so the finally block can put it back.
        String formatting = FirebaseRemoteConfig.getInstance().getString("flight_features_formatting");
        JSONObject withoutMaxAltitude = new JSONObject(formatting);
        withoutMaxAltitude.remove("max_altitude_agl");
        // The edited formatting has no entry for max_altitude_agl, so that question's slider has
        // nothing to build its steps from.
        setFormatting(withoutMaxAltitude.toString());
        // The finally block restores the formatting even when an assertion fails, because
        // FirebaseRemoteConfig.getInstance() is shared and later tests read it.
        try {
            fly.briefingButton.performClick();
            FlightSummaryActivity summary = Robolectric.buildActivity(FlightSummaryActivity.class,
                    shadowOf(fly).getNextStartedActivityForResult().intent).setup().get();
            idle();
            laidOut(summary.fragment.rulesetsRecyclerView).getChildAt(0).performClick();
            RulesetEvaluationActivity answers = Robolectric.buildActivity(RulesetEvaluationActivity.class,
                    shadowOf(summary).getNextStartedActivityForResult().intent).setup().get();
            idle();
            RecyclerView questions = laidOut(answers.detailsRecyclerView);
            RulesetEvaluationAdapter.FlightFeatureSeekbarViewHolder slider = null;
            for (int i = 0; i < questions.getChildCount(); i++) {
                RecyclerView.ViewHolder row = questions.getChildViewHolder(questions.getChildAt(i));
                if (row instanceof RulesetEvaluationAdapter.FlightFeatureSeekbarViewHolder) {
                    slider = (RulesetEvaluationAdapter.FlightFeatureSeekbarViewHolder) row;
                }
            }
            // A maximum of 0 leaves the SeekBar with no steps to move to.
            assertEquals(0, slider.seekBar.getMax());
            assertEquals(answers.getString(R.string.null_feature_value), slider.valueTextView.getText().toString());
        } finally {
            setFormatting(formatting);
        }
    }

    /**
     * The JSON becomes the default for the key; fetch with a zero interval and activate then make
     * the config reflect it. The returned tasks are not waited on.
     */
    private static void setFormatting(String json) {
        FirebaseRemoteConfig config = FirebaseRemoteConfig.getInstance();
        config.setDefaultsAsync(Collections.<String, Object>singletonMap("flight_features_formatting", json));
        config.fetch(0);
        config.activate();
    }

    /**
     * Sends down, move and up events 10 ms apart at the view's vertical middle, with the move at
     * the midpoint of fromX and toX.
     */
    private static void drag(View view, float fromX, float toX) {
        long down = SystemClock.uptimeMillis();
        float y = view.getHeight() / 2f;
        float[] xs = {fromX, (fromX + toX) / 2, toX};
        for (int i = 0; i < 3; i++) {
            MotionEvent event = MotionEvent.obtain(down, down + i * 10, i == 0 ? MotionEvent.ACTION_DOWN : i == 2 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE, xs[i], y, 0);
            view.dispatchTouchEvent(event);
            event.recycle();
        }
    }

    /**
     * Measures exactly 480 × 4000 px and lays the list out at that size, so the RecyclerView
     * creates child views for the rows that fit.
     */
    private static RecyclerView laidOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        return list;
    }

    /** The fly screen of a signed-in pilot whose DJI remote controller is attached, as FlyActivityTest opens it. */
    private static FlyActivity startFlyActivity() {
        // The signed-in session is what ApiClient.logout in signOut ends.
        ApiClient.signIn("answers@example.com", "Ann", "Answers");
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(37.66);
        here.setLongitude(-122.43);
        here.setTime(System.currentTimeMillis());
        // Fine location permission, an enabled GPS provider and a last known fix with the current
        // time give the app a position near 37.66, -122.43 without a real location source.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locationManager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        // The attached USB accessory is set before the connect click so the main screen finds a
        // remote controller.
        shadowOf((UsbManager) main.getSystemService(Context.USB_SERVICE)).setAttachedUsbAccessory(
                new UsbAccessory("DJI", "RC", "Remote controller", "1.0", null, "1"));
        // SDK_INT is set to 28 only while connect is clicked, and the finally block restores the
        // real level even if the click throws.
        int sdk = Build.VERSION.SDK_INT;
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 28);
        try {
            main.findViewById(R.id.connect_button).performClick();
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        // Earlier started activities are skipped until the one with request code 13, whose intent
        // opens the fly screen; if none exists, the null result throws.
        ShadowActivity.IntentForResult started;
        do {
            started = shadowOf(main).getNextStartedActivityForResult();
        } while (started.requestCode != 13);
        FlyActivity fly = Robolectric.buildActivity(FlyActivity.class, started.intent).setup().get();
        idle();
        return fly;
    }

    /**
     * Runs the main-looper tasks that fall due within the next second of looper time.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
