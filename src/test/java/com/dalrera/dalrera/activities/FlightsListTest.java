/*
 * Drives the flights list end to end. A signed-in pilot's submitted flight appears in the current
 * tab. Opening and ending it moves the flight to the past tab, and the add action brings the main
 * activity back in draw mode. Each activity is built from the intent the previous one started, and
 * results are handed back by hand with receiveResult, so the steps must run in this order.
 */
package com.dalrera.dalrera.activities;

import static com.dalrera.dalrera.activities.FlightPanelTest.listed;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;

import com.dalrera.airmapsdk.models.flight.DalreRaFlight;
import com.dalrera.airmapsdk.models.shapes.DalreRaPoint;
import com.dalrera.dalrera.R;
import com.dalrera.dalrera.fragments.DrawingToolsFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import lib.sdk.core.network.services.ApiClient;

@RunWith(RobolectricTestRunner.class)
public class FlightsListTest {

    @After
    public void signOut() {
        // ApiClient's sign-in is set through static calls and outlives a test, so each test ends
        // signed out.
        ApiClient.logout();
    }

    @Test
    public void drawerFlightsListsCurrentAndPastFlightsOpensDetailsAndAddStartsDrawing() {
        ApiClient.signIn("me@example.com", "Me", "Pilot");
        FlightPanelTest.submitFlight(37.65, -122.42, "usa_part_107", false);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        main.navigationView.getMenu().performIdentifierAction(R.id.nav_flights, 0);
        ShadowActivity.IntentForResult started;
        // Main may have started other activities for result first; the loop drops them until it
        // reaches the one with request code 9, which is the intent the flights list is built from.
        do {
            started = shadowOf(main).getNextStartedActivityForResult();
        } while (started.requestCode != 9);
        ListFlightsContainerActivity flights = Robolectric.buildActivity(ListFlightsContainerActivity.class, started.intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, listed(flights.flightFragments[0]));
        ViewGroup row = (ViewGroup) flights.flightFragments[0].recyclerView.getChildAt(0);
        assertEquals(1, ((ViewGroup) row.findViewById(R.id.authorizations)).getChildCount());

        // Tapping the row starts the details activity for result with request code 10, carrying
        // the flight as a serializable extra that is still active.
        row.performClick();
        ShadowActivity.IntentForResult details = shadowOf(flights).getNextStartedActivityForResult();
        assertEquals(10, details.requestCode);
        assertTrue(((DalreRaFlight) details.intent.getSerializableExtra("flight")).isActive());
        FlightDetailsActivity detailsActivity = Robolectric.buildActivity(FlightDetailsActivity.class, details.intent).setup().get();
        detailsActivity.endFlightButton.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the end-flight confirmation finish before the details activity's result code
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        // The details result is handed to the list by hand, after which the ended flight leaves
        // tab 0 and shows up in tab 1.
        shadowOf(flights).receiveResult(details.intent, shadowOf(detailsActivity).getResultCode(), null);
        flights.viewPager.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, listed(flights.flightFragments[0]));
        assertEquals(1, listed(flights.flightFragments[1]));

        flights.onOptionsItemSelected(new RoboMenuItem(R.id.action_add));
        // The add action sets the list's result; passing it to main with the original flights
        // intent is what switches main into draw mode with the drawing tools fragment added.
        shadowOf(main).receiveResult(started.intent, shadowOf(flights).getResultCode(), (Intent) null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MainActivityBase.Mode.Draw, main.mode);
        DrawingToolsFragment drawing = (DrawingToolsFragment) main.getSupportFragmentManager().findFragmentByTag(DrawingToolsFragment.TAG);
        assertTrue(drawing.isAdded());
    }
}
