/*
 * Robolectric tests of flight planning on the map. One draws a polygon by finger, moves one corner
 * and deletes another, and checks the stored plan's ring. The other places a buffered point, drags
 * the buffer slider, picks values on the plan screen, and checks the stored plan's metric values
 * and answers. Gestures are replayed as MotionEvent sequences, and plan screen rows are found by
 * their title after a forced layout. The stored plan is read back from the SDK's JSON file in the
 * app files directory once the brief has started.
 */
package com.dalrera.dalrera.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PointF;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalrera.airmapsdk.DalreRaException;
import com.dalrera.airmapsdk.models.aircraft.DalreRaAircraft;
import com.dalrera.airmapsdk.models.aircraft.DalreRaAircraftModel;
import com.dalrera.dalrera.R;
import com.dalrera.dalrera.fragments.DrawingToolsFragment;
import com.mapbox.mapboxsdk.camera.CameraUpdateFactory;
import com.mapbox.mapboxsdk.geometry.LatLng;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

import lib.sdk.core.network.services.ApiClient;
import sdk.network.callback.ApiCallback;

@RunWith(RobolectricTestRunner.class)
public class FlightPlanningTest {

    @After
    public void signOut() {
        ApiClient.logout();
    }

    @Test
    public void drawnPolygonWithAMovedAndADeletedCornerBecomesThePlansArea() throws Exception {
        ApiClient.signIn("drawer@example.com", "Dana", "Drawer");
        MainActivity main = startAt(new LatLng(37.70, -122.45));
        // A long press at the map's centre, followed by a one-second idle, comes before the
        // drawing tools are read.
        main.currentMap().notifyMapLongClick(new LatLng(37.70, -122.45));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        DrawingToolsFragment drawing = main.getDrawingToolsFragment();
        drawing.polygonButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Menu menu = drawing.toolbar.getMenu();
        // Next stays disabled until a shape is drawn.
        assertFalse(menu.findItem(R.id.action_next).isEnabled());

        // a square drawn by finger, ending near its start
        touch(drawing.drawingBoard, 60, 60, 260, 60, 260, 260, 60, 260, 62, 70);
        assertTrue(menu.findItem(R.id.action_next).isEnabled());
        assertEquals(5, drawing.polygonDrawer.getVertices().size());

        // the lower left corner dragged on the map, the upper right one dropped on the delete button
        View map = main.getMapView();
        // Vertex 3 is dragged 20 px right and down; its expected position is the map point under
        // the lift-off pixel.
        PointF corner = screen(main, drawing.polygonDrawer.getVertices().get(3));
        touch(map, corner.x, corner.y, corner.x + 10, corner.y + 10, corner.x + 20, corner.y + 20);
        LatLng moved = main.currentMap().getProjection().fromScreenLocation(new PointF(corner.x + 20, corner.y + 20));
        // Vertex 1 is dragged onto the delete button, lifting 20 px inside the button's top-left
        // corner.
        PointF deleted = screen(main, drawing.polygonDrawer.getVertices().get(1));
        int[] trash = new int[2];
        drawing.deleteButton.getLocationOnScreen(trash);
        touch(map, deleted.x, deleted.y, trash[0] + 10, trash[1] + 10, trash[0] + 20, trash[1] + 20);
        List<LatLng> corners = drawing.polygonDrawer.getVertices();
        assertEquals(4, corners.size());
        // Removing index 1 shifts the moved vertex from index 3 down to index 2, and the 5 corners
        // become 4.
        assertEquals(moved, corners.get(2));

        JSONObject plan = planFromNext(main, menu);
        // The stored geometry is a GeoJSON string. Its first ring holds the corners as longitude,
        // latitude pairs, matched to within 1e-6 degrees.
        JSONArray ring = new JSONObject(plan.getString("geometry")).getJSONArray("coordinates").getJSONArray(0);
        assertEquals(4, ring.length());
        for (int i = 0; i < 4; i++) {
            assertEquals(corners.get(i).getLongitude(), ring.getJSONArray(i).getDouble(0), 1e-6);
            assertEquals(corners.get(i).getLatitude(), ring.getJSONArray(i).getDouble(1), 1e-6);
        }
        // A drawn polygon carries a zero buffer.
        assertEquals(0, plan.getDouble("buffer"), 0);
    }

    @Test
    public void bufferedPointPlanGetsTheAltitudeDurationAircraftAndAnswersChosen() throws Exception {
        ApiClient.signIn("pointer@example.com", "Pat", "Pointer");
        // The plan screen first shows the first aircraft, and the test later switches to the
        // second.
        createAircraft("First");
        DalreRaAircraft second = createAircraft("Second");
        // With this preference on, the visual line of sight question reads Yes on the plan screen
        // and is true in the stored answers.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("ff_flight_vlos", true).apply();
        LatLng heliport = new LatLng(37.7650, -122.3950);
        MainActivity main = startAt(heliport);
        main.findViewById(R.id.create_flight_button).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        DrawingToolsFragment drawing = main.getDrawingToolsFragment();
        // The point is placed at the map's centre, where the camera was moved.
        assertEquals(heliport, drawing.pointDrawer.getCenter());

        // the buffer slider dragged from 1500 ft to 2500 ft
        SeekBar slider = drawing.seekBar;
        // The drag runs along the bar's vertical middle, from 50% to 70% of its width.
        float y = slider.getHeight() / 2f;
        touch(slider, slider.getWidth() * 0.5f, y, slider.getWidth() * 0.6f, y, slider.getWidth() * 0.7f, y);
        assertEquals("2500 ft", drawing.seekBarValueTextView.getText().toString());

        Intent next = startedFor(main, drawing.toolbar.getMenu(), 5);
        FlightPlanActivity planScreen = Robolectric.buildActivity(FlightPlanActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Pat Pointer", value(planScreen, "Pilot"));
        assertEquals("First", value(planScreen, "Aircraft"));
        // the questions the rules of the area ask, the saved answer filled in
        assertEquals("Yes", value(planScreen, "Will the aircraft stay within your visual line of sight for the whole flight?"));
        assertEquals("Not set", value(planScreen, "Have you told the airport or heliport operator about your flight?"));

        choose(planScreen, "Maximum Altitude", "200 ft");
        choose(planScreen, "Duration", "1 h");
        choose(planScreen, "Aircraft", "Second");
        choose(planScreen, "Have you told the airport or heliport operator about your flight?", "Yes");

        JSONObject plan = planFromBrief(planScreen);
        // Stored values are metric: 2500 ft × 0.3048 = 762 m for the buffer, 200 ft × 0.3048 =
        // 60.96 m for the altitude, and 1 h = 3,600,000 ms for the duration.
        assertEquals(762, plan.getDouble("buffer"), 1e-3);
        assertEquals(heliport.getLatitude(), plan.getJSONObject("takeoffCoordinate").getDouble("latitude"), 1e-9);
        // The buffered point is stored as a polygon geometry.
        assertEquals("Polygon", new JSONObject(plan.getString("geometry")).getString("type"));
        assertEquals(60.96, plan.getDouble("maxAltitude"), 1e-3);
        assertEquals(60 * 60 * 1000, plan.getLong("durationInMillis"));
        assertEquals(second.getAircraftId(), plan.getString("aircraftId"));
        JSONObject answers = plan.getJSONObject("flightFeatureValues");
        assertTrue(answers.getJSONObject("flight_vlos").getBoolean("value"));
        assertTrue(answers.getJSONObject("airport_notice_given").getBoolean("value"));
    }

    private static MainActivity startAt(LatLng target) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs the work posted during setup before the camera moves to the target at zoom 14; the
        // 2 s idle after it lets the move settle.
        shadowOf(Looper.getMainLooper()).idle();
        main.currentMap().moveCamera(CameraUpdateFactory.newLatLngZoom(target, 14));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return main;
    }

    private static PointF screen(MainActivity main, LatLng latLng) {
        // Projects a map position to the map view's pixel coordinates, which is where the touches
        // are dispatched.
        return main.currentMap().getProjection().toScreenLocation(latLng);
    }

    /** A finger put down at the first point, moved through the others and lifted at the last. */
    private static void touch(View view, float... xy) {
        // Values come in x, y pairs. Because i steps by 2, each event is timed 20 ms after the
        // previous one. For example, ten values give DOWN, three MOVEs and UP.
        long down = SystemClock.uptimeMillis();
        for (int i = 0; i < xy.length; i += 2) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xy.length - 2 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent event = MotionEvent.obtain(down, down + i * 10, action, xy[i], xy[i + 1], 0);
            view.dispatchTouchEvent(event);
            // Each obtained event goes back to the pool once it has been dispatched.
            event.recycle();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Intent startedFor(Activity activity, Menu menu, int requestCode) {
        // Presses Next and idles 3 s, then requires the next intent started for a result to carry
        // the expected code. Nothing polls, so the activity must start within those 3 s.
        menu.performIdentifierAction(R.id.action_next, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(requestCode, started.requestCode);
        return started.intent;
    }

    /** Next from the drawing, then the brief from the plan screen: the plan as the store keeps it. */
    private static JSONObject planFromNext(MainActivity main, Menu menu) throws Exception {
        Intent next = startedFor(main, menu, 5);
        FlightPlanActivity planScreen = Robolectric.buildActivity(FlightPlanActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return planFromBrief(planScreen);
    }

    private static JSONObject planFromBrief(FlightPlanActivity planScreen) throws Exception {
        // The plan is read after the brief has started, keyed by the plan id the plan screen's
        // plan carries by then.
        shadowOf(planScreen).clickMenuItem(R.id.action_brief);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        ShadowActivity.IntentForResult brief = shadowOf(planScreen).getNextStartedActivityForResult();
        assertEquals(11, brief.requestCode);
        assertEquals(FlightBriefActivity.class.getName(), brief.intent.getComponent().getClassName());
        String planId = planScreen.flightPlan.getPlanId();
        // The store is a JSON file in the app's files directory, and it keeps plans under
        // "flightPlans" by plan id.
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "dalrera_sdk_store.json");
        return new JSONObject(new String(Files.readAllBytes(file.toPath()), "UTF-8"))
                .getJSONObject("flightPlans").getJSONObject(planId);
    }

    /** The row of the plan screen with this title. */
    private static View row(FlightPlanActivity planScreen, String title) {
        RecyclerView list = planScreen.detailsRecyclerView;
        // The list is laid out 4000 px tall so its rows get child views. Rows are matched by their
        // description text, and a missing title fails.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView description = list.getChildAt(i).findViewById(R.id.description_text_view);
            if (description != null && title.contentEquals(description.getText())) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + title);
    }

    private static String value(FlightPlanActivity planScreen, String title) {
        return ((TextView) row(planScreen, title).findViewById(R.id.value_text_view)).getText().toString();
    }

    /** Taps the row and picks the item of its choice dialog. */
    private static void choose(FlightPlanActivity planScreen, String title, String item) {
        row(planScreen, title).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The item's child view is clicked at its position; afterwards the row must show the
        // chosen item.
        ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        for (int i = 0; i < items.getCount(); i++) {
            if (item.equals(items.getItemAtPosition(i).toString())) {
                items.performItemClick(items.getChildAt(i), i, i);
                shadowOf(Looper.getMainLooper()).idle();
                assertEquals(item, value(planScreen, title));
                return;
            }
        }
        throw new AssertionError("no choice " + item);
    }

    private static DalreRaAircraft createAircraft(final String name) {
        final DalreRaAircraft[] created = new DalreRaAircraft[1];
        // Uses the first aircraft model returned, and the create call runs inside the models
        // callback. Idling the looper runs both callbacks; the result is null if they have not
        // run.
        ApiClient.getAircraftModels(new ApiCallback<List<DalreRaAircraftModel>>() {
            @Override
            public void onSuccess(List<DalreRaAircraftModel> models) {
                ApiClient.createAircraft(name, models.get(0), new ApiCallback<DalreRaAircraft>() {
                    @Override
                    public void onSuccess(DalreRaAircraft aircraft) {
                        created[0] = aircraft;
                    }

                    @Override
                    public void onError(DalreRaException e) {
                        throw new AssertionError(e);
                    }
                });
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        return created[0];
    }
}
