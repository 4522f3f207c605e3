/*
 * Checks that the main activity draws other pilots' public flights on the map and switches to
 * flight mode when the signed-in user has a flight starting now. Flights are created and submitted
 * straight through the API client under two accounts. The activity's periodic poll is then awaited
 * by re-reading the map's public flights source until it holds the expected number of points. The
 * activity is cycled through pause and resume so that a fresh poll picks up the user's own flight.
 */
package com.dalrera.dalrera.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dalrera.airmapsdk.DalreRaException;
import com.dalrera.airmapsdk.models.Coordinate;
import com.dalrera.airmapsdk.models.flight.DalreRaFlightPlan;
import com.dalrera.dalrera.R;
import com.dalrera.dalrera.fragments.FlightControlsFragment;
import com.mapbox.geojson.MultiPoint;
import com.mapbox.geojson.Point;
import com.mapbox.mapboxsdk.style.sources.GeoJsonSource;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import lib.sdk.core.network.services.ApiClient;
import sdk.network.callback.ApiCallback;

@RunWith(RobolectricTestRunner.class)
public class PublicFlightsTest {

    @After
    public void signOut() {
        ApiClient.logout();
    }

    @Test
    public void othersPublicFlightsAreDrawnAndTheUsersOwnFlightStartingNowSwitchesToFlightMode() throws InterruptedException {
        // The first flight belongs to another account, so for the user signed in next it is
        // someone else's public flight.
        ApiClient.signIn("other@example.com", "Other", "Pilot");
        submitPublicFlight(37.8199, -122.4783);
        ApiClient.logout();
        ApiClient.signIn("me@example.com", "Me", "Pilot");

        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        assertTrue(waitForPublicFlights(main, 1));
        // Map points are longitude first, so the flight submitted at latitude 37.8199, longitude
        // -122.4783 appears as fromLngLat(-122.4783, 37.8199).
        assertEquals(Point.fromLngLat(-122.4783, 37.8199), publicFlights(main).get(0));
        assertNotNull(main.currentMap().K().k("public_flights_layer"));
        // Only another pilot's flight exists so far, so the activity stays in Discover mode.
        assertEquals(MainActivityBase.Mode.Discover, main.mode);

        // This flight is the signed-in user's own and starts now; it must appear as a second point
        // and switch the mode.
        submitPublicFlight(52.5163, 13.3777);
        // Cycling the lifecycle restarts the poll, whose first run comes 3 s after it starts.
        controller.pause().stop().start().resume();
        assertTrue(waitForPublicFlights(main, 2));
        assertTrue(publicFlights(main).contains(Point.fromLngLat(13.3777, 52.5163)));
        assertEquals(MainActivityBase.Mode.InFlight, main.mode);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof FlightControlsFragment);
    }

    /** Creates and submits a public one-hour flight plan around the point, starting now. */
    private static void submitPublicFlight(double latitude, double longitude) {
        DalreRaFlightPlan plan = new DalreRaFlightPlan();
        // GeoJSON orders coordinates longitude then latitude, the reverse of the Coordinate
        // constructor below.
        plan.setGeometry("{\"type\":\"Point\",\"coordinates\":[" + longitude + "," + latitude + "]}");
        plan.setTakeoffCoordinate(new Coordinate(latitude, longitude));
        plan.setBuffer(100);
        plan.setRulesetIds(Collections.<String>emptyList());
        plan.setStartsAt(new Date());
        // Ends 60 * 60 * 1000 = 3,600,000 ms after now, one hour later.
        plan.setEndsAt(new Date(System.currentTimeMillis() + 60 * 60 * 1000));
        // Holds the created plan, then the submitted one; callbacks are delivered on the main
        // looper, so each call is followed by an idle.
        final List<DalreRaFlightPlan> created = new ArrayList<>();
        ApiClient.createFlightPlan(plan, new ApiCallback<DalreRaFlightPlan>() {
            @Override
            public void onSuccess(DalreRaFlightPlan response) {
                created.add(response);
            }

            @Override
            public void onError(DalreRaException e) {
                throw new AssertionError(e);
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        // Submitting needs the plan id assigned at creation, so get(0) throws if creation never
        // called back.
        ApiClient.submitFlightPlan(created.get(0).getPlanId(), true, new ApiCallback<DalreRaFlightPlan>() {
            @Override
            public void onSuccess(DalreRaFlightPlan response) {
                created.add(response);
            }

            @Override
            public void onError(DalreRaException e) {
                throw new AssertionError(e);
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        // Two entries show that both the create and the submit callbacks succeeded.
        assertEquals(2, created.size());
    }

    private static List<Point> publicFlights(MainActivity main) {
        // A missing source counts as no flights; otherwise every point is taken from the first
        // feature's MultiPoint.
        GeoJsonSource source = (GeoJsonSource) main.currentMap().K().n("public_flights_source");
        return source == null ? Collections.<Point>emptyList()
                : ((MultiPoint) source.querySourceFeatures(null).get(0).geometry()).coordinates();
    }

    /** The poll runs 3 s after it starts (and every 30 s), on its own thread. */
    private static boolean waitForPublicFlights(MainActivity main, int count) throws InterruptedException {
        // Waits up to 8 s of real time, which covers the poll's 3 s start delay. Because the poll
        // runs on its own thread, the test sleeps, then idles the main looper to run whatever the
        // poll posted to it.
        long end = System.currentTimeMillis() + 8000;
        // The count must match exactly, so an unexpected extra point keeps waiting until the
        // timeout returns false.
        while (publicFlights(main).size() != count) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return true;
    }
}
