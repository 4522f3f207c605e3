/*
 * Robolectric test of the in-flight panel. Two pilots each submit a public one-hour flight near
 * each other through the API client, and MainActivity is then started for the second pilot. The
 * test waits for the panel and checks its timer, the flight's fill colour, the traffic alert and
 * the spoken warning. It opens the brief and the advisories, ends the flight, and finds it in the
 * second tab of the flights list. The helpers wait on real time because the public flights poll
 * runs on its own thread.
 */
package com.dalrera.dalrera.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.dalrera.airmapsdk.DalreRaException;
import com.dalrera.airmapsdk.models.Coordinate;
import com.dalrera.airmapsdk.models.flight.DalreRaFlightPlan;
import com.dalrera.dalrera.R;
import com.dalrera.dalrera.fragments.CommandCenterFragment;
import com.dalrera.dalrera.fragments.FlightControlsFragment;
import com.dalrera.dalrera.fragments.ListFlightFragment;
import com.mapbox.mapboxsdk.style.layers.PropertyFactory;
import com.mapbox.mapboxsdk.style.layers.PropertyValue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import lib.sdk.core.network.services.ApiClient;
import sdk.network.callback.ApiCallback;

@RunWith(RobolectricTestRunner.class)
public class FlightPanelTest {

    @After
    public void signOut() {
        ApiClient.logout();
    }

    @Test
    public void submittedFlightShowsInThePanelWithTrafficAndEndsToThePastList() throws Exception {
        ApiClient.signIn("other@example.com", "Other", "Pilot");
        // Another pilot's flight 0.001 degree away is submitted first, so the second pilot's
        // flight has traffic nearby.
        submitFlight(37.801, -122.461, "usa_national_park", true);
        ApiClient.logout();
        ApiClient.signIn("me@example.com", "Me", "Pilot");
        submitFlight(37.8, -122.46, "usa_national_park", true);

        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                FlightControlsFragment panel = main.getFlightControlsFragment();
                return panel != null && panel.getView().findViewById(R.id.traffic_alert_view).getVisibility() == View.VISIBLE
                        && main.currentMap().K().k("flight_polygon_layer") != null;
            }
        }));
        View panel = main.getFlightControlsFragment().getView();
        assertEquals(MainActivityBase.Mode.InFlight, main.mode);
        // The flight started moments ago, so the timer still reads under a minute.
        assertTrue(text(panel, R.id.flight_time_text_view).matches("00:00:\\d\\d"));
        assertEquals(main.getString(R.string.end_flight), text(panel, R.id.end_flight_button));
        Map<String, PropertyValue<?>> fill = ReflectionHelpers.getField(main.currentMap().K().k("flight_polygon_layer"), "properties");
        assertEquals(PropertyFactory.fillColor(ContextCompat.getColor(main, R.color.status_red)).value, fill.get("fill-color").value);
        assertEquals(4, text(panel, R.id.traffic_message_text_view).split("\n").length);
        assertEquals(main.getString(R.string.traffic), shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText());

        panel.findViewById(R.id.briefing_button).performClick();
        PostFlightBriefActivity brief = Robolectric.buildActivity(PostFlightBriefActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        assertTrue(brief.briefFragment.isAdded());
        panel.findViewById(R.id.advisories_button).performClick();
        final AdvisoriesActivity advisories = Robolectric.buildActivity(AdvisoriesActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(advisories.fragment.adapter.getItemCount() > 0);
        // Every advisory has its own child view, so the list shows all items at once.
        assertEquals(advisories.fragment.adapter.getItemCount(), advisories.fragment.advisoriesRecyclerView.getChildCount());

        panel.findViewById(R.id.end_flight_button).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MainActivityBase.Mode.Discover, main.mode);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof CommandCenterFragment);

        main.navigationView.getMenu().performIdentifierAction(R.id.nav_flights, 0);
        ShadowActivity.IntentForResult started;
        // Other activities started for a result are skipped until the one with request code 9,
        // which is built as the flights list.
        do {
            started = shadowOf(main).getNextStartedActivityForResult();
        } while (started.requestCode != 9);
        ListFlightsContainerActivity flights = Robolectric.buildActivity(ListFlightsContainerActivity.class, started.intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The first tab lists no flights and the second lists the one just ended; a value of -1
        // would mean the list had no adapter yet.
        assertEquals(0, listed(flights.flightFragments[0]));
        flights.viewPager.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, listed(flights.flightFragments[1]));
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    static int listed(ListFlightFragment list) {
        RecyclerView.Adapter<?> adapter = list.recyclerView.getAdapter();
        // -1 marks a list with no adapter set, which keeps it apart from an empty list.
        return adapter == null ? -1 : adapter.getItemCount();
    }

    /** Creates and submits a one-hour flight plan around the point under the ruleset, starting now. */
    static void submitFlight(double latitude, double longitude, String ruleset, boolean isPublic) {
        DalreRaFlightPlan plan = new DalreRaFlightPlan();
        // GeoJSON order is longitude then latitude, unlike Coordinate's.
        plan.setGeometry("{\"type\":\"Point\",\"coordinates\":[" + longitude + "," + latitude + "]}");
        plan.setTakeoffCoordinate(new Coordinate(latitude, longitude));
        plan.setBuffer(100);
        plan.setRulesetIds(Collections.singletonList(ruleset));
        plan.setStartsAt(new Date());
        plan.setEndsAt(new Date(System.currentTimeMillis() + 60 * 60 * 1000));
        final List<DalreRaFlightPlan> created = new ArrayList<>();
        // One callback serves both calls, so a create and a submit leave exactly two entries. Any
        // error fails the test by throwing from the callback.
        ApiCallback<DalreRaFlightPlan> callback = new ApiCallback<DalreRaFlightPlan>() {
            @Override
            public void onSuccess(DalreRaFlightPlan response) {
                created.add(response);
            }

            @Override
            public void onError(DalreRaException e) {
                throw new AssertionError(e);
            }
        };
        ApiClient.createFlightPlan(plan, callback);
        shadowOf(Looper.getMainLooper()).idle();
        // Submits the plan created above by its id; the idle calls run the callbacks posted to the
        // main looper.
        ApiClient.submitFlightPlan(created.get(0).getPlanId(), isPublic, callback);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, created.size());
    }

    /** The public-flights poll starts 3 s after the map loads, on its own thread. */
    static boolean waitFor(Callable<Boolean> condition) throws Exception {
        // The condition is checked first, then again after each 100 ms of real sleep and a looper
        // idle, for up to 8 s. false means it never held.
        long end = System.currentTimeMillis() + 8000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return true;
    }
}
