/*
 * Robolectric end-to-end tests of the fly screen. A signed-in pilot with a GPS fix opens
 * MainActivity; the connect button, with a DJI USB accessory attached and the SDK level forced to
 * 28, starts FlyActivity, which the test then builds from the started intent. The tests drive the
 * simulated aircraft with PilotSticks and check the flight plan stored through ApiClient, the
 * telemetry, the flight summary and the ending on landing, as well as the spoken and toasted
 * airspace alert. startFlyActivity stores the controller and sticks fields, and the @After method
 * uses the controller to land.
 */
package com.dalrera.dalrera.fly;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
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
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.dalrera.airmapsdk.DalreRaException;
import com.dalrera.airmapsdk.models.flight.DalreRaFlight;
import com.dalrera.airmapsdk.models.flight.DalreRaFlightPlan;
import com.dalrera.airmapsdk.networking.services.TelemetryService;
import com.dalrera.dalrera.R;
import com.dalrera.dalrera.activities.FlightSummaryActivity;
import com.dalrera.dalrera.activities.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import dji.keysdk.CameraKey;
import dji.keysdk.KeyManager;
import dji.sdk.flightcontroller.FlightController;
import dji.sdk.flightcontroller.PilotSticks;
import dji.sdk.products.Aircraft;
import dji.sdk.sdkmanager.DJISDKManager;
import dji.ux.widget.HistogramWidget;
import lib.sdk.core.network.services.ApiClient;
import sdk.network.callback.ApiCallback;

@RunWith(RobolectricTestRunner.class)
public class FlyActivityTest {

    /** The pilot and the aircraft: 135 m south of the heliport airspace of the airspace data. */
    private static final double LATITUDE = 37.7593;
    private static final double LONGITUDE = -122.3905;

    /**
     * Null until startFlyActivity runs; only the tests that reach the fly screen set it.
     */
    private FlightController controller;
    private PilotSticks sticks;

    @After
    public void landAndSignOut() {
        // the simulated aircraft outlives the test
        if (controller != null) {
            controller.startLanding(null);
        }
        // Ends the ApiClient session that startMain opened.
        ApiClient.logout();
    }

    @Test
    public void connectButtonFliesAPlanSubmittedOnTakeOffWithTelemetryAndEndedOnLanding() {
        MainActivity main = startMain();
        main.findViewById(R.id.connect_button).performClick();
        idle();
        // Before any USB accessory is attached, the connect button starts FlyDisconnectedActivity
        // instead of the fly screen.
        assertEquals(FlyDisconnectedActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        FlyActivity fly = startFlyActivity(main);
        assertFalse(fly.flightPlan.c().isEmpty());
        // Clicking the window container and letting 1 s of looper time pass must hide the FPV
        // overlay.
        fly.windowContainer.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, fly.fpvOverlayWidget.getVisibility());
        // Child 1 of the buffer slider is its SeekBar. setProgress does not call
        // onStopTrackingTouch, so the test calls the listener by hand to commit the maximum
        // buffer.
        SeekBar bufferSeekBar = (SeekBar) fly.bufferSlider.getChildAt(1);
        bufferSeekBar.setProgress(bufferSeekBar.getMax());
        shadowOf(bufferSeekBar).getOnSeekBarChangeListener().onStopTrackingTouch(bufferSeekBar);
        idle();

        // Takeoff must give the plan a non-empty flight id, which is used below for the telemetry
        // report and the stored records.
        controller.startTakeoff(null);
        idle();
        String flightId = fly.flightPlan.i();
        assertFalse(flightId.isEmpty());
        // 20 s of main looper time is allowed for the flight north by 0.0005°. The last report
        // must carry that latitude and an altitude of 1.2.
        sticks.flyTo(LATITUDE + 0.0005, LONGITUDE, 5);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        TelemetryService.Report telemetry = ApiClient.getTelemetryService().getReport(flightId);
        assertEquals(LATITUDE + 0.0005, telemetry.latitude, 1e-9);
        assertEquals(1.2, telemetry.altitude, 1e-6);

        fly.briefingButton.performClick();
        ShadowActivity.IntentForResult summary = shadowOf(fly).getNextStartedActivityForResult();
        // Request code 11 identifies the summary launch. Building FlightSummaryActivity from the
        // same intent must give it a fragment.
        assertEquals(11, summary.requestCode);
        assertNotNull(Robolectric.buildActivity(FlightSummaryActivity.class, summary.intent).setup().get().fragment);

        controller.startLanding(null);
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The positive button of the landing dialog must finish the fly screen with
        // still_in_flight false. The default of true means a missing extra fails the check.
        idle();
        assertTrue(fly.isFinishing());
        assertFalse(shadowOf(fly).getResultIntent().getBooleanExtra("still_in_flight", true));
        // Both callbacks append to stored, so index 0 is the flight and index 1 the plan, in the
        // order the requests were made.
        final List<Object> stored = new ArrayList<>();
        ApiClient.fetchFlight(flightId, new Answer<DalreRaFlight>(stored));
        ApiClient.getFlightPlanByFlightId(flightId, new Answer<DalreRaFlightPlan>(stored));
        idle();
        assertFalse(((DalreRaFlight) stored.get(0)).getEndsAt().after(new Date()));
        // The stored buffer must differ from 304.8 and match the plan's value, which shows that
        // the slider change reached the stored plan.
        assertNotEquals(304.8f, ((DalreRaFlightPlan) stored.get(1)).getBuffer(), 0.1f);
        assertEquals(fly.flightPlan.e(), ((DalreRaFlightPlan) stored.get(1)).getBuffer(), 0.01f);
    }

    @Test
    public void approachingAnAirspaceShownOnTheMapIsAnnouncedAndShown() throws InterruptedException {
        FlyActivity fly = startFlyActivity(startMain());
        // The shadow engine's init listener is called with SUCCESS to report a ready speech
        // engine.
        ShadowTextToSpeech speech = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        speech.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        // the map full size shows the heliport's airspace
        fly.windowContainer.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // the fly screen's own DJI widgets follow the simulated aircraft
        KeyManager.getInstance().updateValue(CameraKey.create(CameraKey.HISTOGRAM_ENABLED), true);
        controller.startTakeoff(null);
        idle();
        // alerts are evaluated at most every 1.5 s of real time
        sticks.flyTo(37.7677, LONGITUDE, 5);
        // Waits up to 10 s of real time. Each round moves the looper 1 s ahead and then sleeps 200
        // ms, so the real-time limit on alerts can pass.
        long end = System.currentTimeMillis() + 10000;
        while (!String.valueOf(speech.getLastSpokenText()).startsWith("Approaching UCSF Mission Bay Heliport")
                && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Thread.sleep(200);
        }
        assertTrue(speech.getLastSpokenText(), speech.getLastSpokenText().startsWith("Approaching UCSF Mission Bay Heliport"));
        // The toast must show exactly the spoken text.
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text);
        assertEquals(speech.getLastSpokenText(), toast.getText().toString());
        // The first HistogramWidget among the fly controls must be visible, because
        // HISTOGRAM_ENABLED was set to true. If there is none, the test fails.
        ViewGroup controls = fly.findViewById(R.id.fly_controls_container);
        for (int i = 0; i < controls.getChildCount(); i++) {
            if (controls.getChildAt(i) instanceof HistogramWidget) {
                assertEquals(View.VISIBLE, controls.getChildAt(i).getVisibility());
                return;
            }
        }
        throw new AssertionError("no histogram on the fly screen");
    }

    /** MainActivity of a signed-in pilot with a GPS position. */
    private static MainActivity startMain() {
        ApiClient.signIn("pilot@example.com", "Sky", "Pilot");
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(LATITUDE);
        here.setLongitude(LONGITUDE);
        here.setTime(System.currentTimeMillis());
        // The location permission, an enabled GPS provider and a last known fix at the pilot's
        // coordinates must be in place before MainActivity is created.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locationManager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return main;
    }

    /**
     * Attaches a DJI remote controller, presses the connect button as on an Android 9 device and
     * opens the fly screen it starts, with the simulated aircraft switched on at the pilot's place.
     */
    private FlyActivity startFlyActivity(MainActivity main) {
        // This accessory is what lets the connect button start the fly screen instead of the
        // disconnected screen.
        shadowOf((UsbManager) main.getSystemService(Context.USB_SERVICE)).setAttachedUsbAccessory(
                new UsbAccessory("DJI", "RC", "Remote controller", "1.0", null, "1"));
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is forced to 28 only for the click and restored in finally, so later code and
        // other tests see the real level.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 28);
        try {
            main.findViewById(R.id.connect_button).performClick();
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        ShadowActivity.IntentForResult started;
        // Started activities are discarded until the one with request code 13 appears.
        do {
            started = shadowOf(main).getNextStartedActivityForResult();
        } while (started.requestCode != 13);
        FlyActivity fly = Robolectric.buildActivity(FlyActivity.class, started.intent).setup().get();
        idle();
        // The product is cast to Aircraft to reach its flight controller. The sticks are then
        // placed at the pilot's coordinates.
        controller = ((Aircraft) DJISDKManager.getInstance().getProduct()).getFlightController();
        sticks = new PilotSticks(controller);
        sticks.placeAt(LATITUDE, LONGITUDE);
        return fly;
    }

    private static void idle() {
        // Runs every task already due on the main looper without moving its clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Collects successful ApiClient answers into a shared list in arrival order. Any error fails
     * the test at once.
     */
    private static class Answer<T> extends ApiCallback<T> {
        private final List<Object> answers;

        Answer(List<Object> answers) {
            this.answers = answers;
        }

        @Override
        public void onSuccess(T response) {
            answers.add(response);
        }

        @Override
        public void onError(DalreRaException e) {
            throw new AssertionError(e);
        }
    }
}
