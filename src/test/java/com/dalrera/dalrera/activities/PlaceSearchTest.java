/*
 * Follows a place search from the main screen's search button, through the autocomplete activity,
 * to a marker on the discover map. It then taps that marker while signed out, signs in through the
 * login dialog, and checks that draw mode opens with a point area at the same spot. The
 * autocomplete result is handed back to main by hand with receiveResult.
 */
package com.dalrera.dalrera.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.dalrera.dalrera.R;
import com.dalrera.dalrera.fragments.DrawingToolsFragment;
import com.mapbox.mapboxsdk.annotations.Marker;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.plugins.places.autocomplete.ui.PlaceAutocompleteActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

import lib.sdk.core.network.services.ApiClient;

@RunWith(RobolectricTestRunner.class)
public class PlaceSearchTest {

    @After
    public void signOut() {
        // Leaves ApiClient signed out, since the sign-in made mid-test would otherwise carry into
        // other tests.
        ApiClient.logout();
    }

    @Test
    public void searchedPlaceGetsAMarkerAndTappingItStartsAFlightAreaThereAfterSignIn() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        main.findViewById(R.id.search_button).performClick();
        ShadowActivity.IntentForResult started;
        // Skips launches made during setup until it reaches the one with request code 20, the
        // autocomplete activity.
        do {
            started = shadowOf(main).getNextStartedActivityForResult();
        } while (started.requestCode != 20);

        PlaceAutocompleteActivity search = Robolectric.buildActivity(PlaceAutocompleteActivity.class, started.intent).setup().get();
        ((EditText) search.findViewById(R.id.place_search_query)).setText("GOLDEN gate b");
        ListView results = search.findViewById(R.id.place_search_results);
        // The mixed-case partial query still yields exactly one result row.
        assertEquals(1, results.getCount());
        // Picking row 0 sets RESULT_OK and a result intent, which is forwarded to main as the
        // search's answer.
        results.performItemClick(null, 0, 0);
        assertEquals(Activity.RESULT_OK, shadowOf(search).getResultCode());
        shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(search).getResultIntent());

        Marker marker = (Marker) main.getDiscoverToolsFragment().searchMarker;
        assertEquals("search", marker.l());
        assertEquals(37.8199, marker.j().b(), 1e-9);
        assertEquals(-122.4783, marker.j().c(), 1e-9);

        // Tapping the search marker while signed out brings up the login dialog first.
        main.currentMap().notifyMarkerClick(marker);
        AlertDialog login = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) login.findViewById(R.id.sdk_login_email_field)).setText("searcher@example.com");
        login.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // One second of idle lets sign-in finish and the switch to draw mode complete.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertEquals(MainActivityBase.Mode.Draw, main.mode);
        DrawingToolsFragment drawing = main.getDrawingToolsFragment();
        // The point drawer's center is checked against the same values as the marker, and an
        // active geometry must exist there.
        LatLng center = drawing.pointDrawer.getCenter();
        assertEquals(37.8199, center.b(), 1e-9);
        assertEquals(-122.4783, center.c(), 1e-9);
        assertTrue(drawing.hasActiveGeometry());
    }
}
