/*
 * Exercises the aircraft list reached from the main screen's drawer, with a signed-in client set
 * up before each test and logged out after it. openFromDrawer, next and returnTo pass intents and
 * results between activities by hand. row reads laid-out list children, and swipeLeft feeds raw
 * touch events to start swipe-to-delete. Time moves only through idle, which advances the main
 * looper's clock by the given duration, so snackbar timeouts and animations finish without real
 * waiting.
 */
package com.dalrera.dalrera.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.dalrera.airmapsdk.models.aircraft.DalreRaAircraft;
import com.dalrera.airmapsdk.models.aircraft.DalreRaAircraftModel;
import com.dalrera.dalrera.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import lib.sdk.core.network.services.ApiClient;
import sdk.network.callback.ApiCallback;

@RunWith(RobolectricTestRunner.class)
public class AircraftTest {

    @Before
    public void signIn() {
        ApiClient.signIn("pilot@example.com", "Ada", "Pilot");
    }

    @After
    public void signOut() {
        ApiClient.logout();
    }

    @Test
    public void aircraftAddedEditedAndDeletedFromTheDrawerStayAfterARestart() {
        ListAircraftActivity list = openFromDrawer();
        // With no aircraft yet, the list shows its empty-list button.
        assertEquals(View.VISIBLE, list.emptyListButton.getVisibility());

        list.emptyListButton.performClick();
        // The empty-list button and the add menu item both start the edit screen with request code
        // 6. A row tap starts it with 7.
        CreateEditAircraftActivity create = next(list, 6);
        pickModel(create, 1);
        create.saveButton.performClick();
        // Saving without a nickname keeps the screen open and shows the required-field message in
        // a dialog.
        assertFalse(create.isFinishing());
        assertEquals(create.getString(R.string.aircraft_required_message),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        create.nicknameEditText.setText("Scout");
        create.saveButton.performClick();
        returnTo(list, create);
        assertEquals("Scout", row(list, 0, R.id.nickname));
        // Model index 1 in the picker is shown as "DJI Mavic 2 Zoom".
        assertEquals("DJI Mavic 2 Zoom", row(list, 0, R.id.drone_info));

        shadowOf(list).clickMenuItem(R.id.action_add);
        create = next(list, 6);
        create.nicknameEditText.setText("Spare");
        pickModel(create, 0);
        create.saveButton.performClick();
        returnTo(list, create);

        list.recyclerView.getChildAt(0).performClick();
        CreateEditAircraftActivity edit = next(list, 7);
        assertEquals("Scout", edit.nicknameEditText.getText().toString());
        edit.nicknameEditText.setText("Scout II");
        edit.saveButton.performClick();
        returnTo(list, edit);
        assertEquals("Scout II", row(list, 0, R.id.nickname));

        // Swiping row 1, the second aircraft added, removes it from the adapter at once. It is not
        // sent until the snackbar times out.
        swipeLeft(list.recyclerView, 1);
        assertEquals(1, list.recyclerView.getAdapter().getItemCount());
        // the snackbar times out without Undo: the delete is sent
        idle(Duration.ofSeconds(5));

        // The client is re-initialised before the drawer is opened again, so the list checked next
        // is built by the re-initialised client.
        ApiClient.init(RuntimeEnvironment.getApplication(), null, false);
        ListAircraftActivity restarted = openFromDrawer();
        assertEquals(1, restarted.recyclerView.getAdapter().getItemCount());
        assertEquals("Scout II", row(restarted, 0, R.id.nickname));
    }

    @Test
    public void undoAndAFailedDeleteBringTheSwipedAircraftBack() {
        // Created through the client with no callback, before any screen opens.
        ApiClient.createAircraft("Scout", new DalreRaAircraftModel("dji-mavic-2-pro", null, null), (ApiCallback<DalreRaAircraft>) null);
        ListAircraftActivity list = openFromDrawer();

        swipeLeft(list.recyclerView, 0);
        assertEquals(0, list.recyclerView.getAdapter().getItemCount());
        // The snackbar's action button is looked up by the Material library's id.
        list.getWindow().getDecorView().findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        idle(Duration.ofSeconds(5));
        assertEquals("Scout", row(list, 0, R.id.nickname));

        swipeLeft(list.recyclerView, 0);
        // Logging out before the snackbar times out makes the delete fail, and the aircraft comes
        // back to the list.
        ApiClient.logout();
        idle(Duration.ofSeconds(5));
        assertEquals("Scout", row(list, 0, R.id.nickname));

        signIn();
        // After signing in again, a newly opened list still holds the aircraft.
        assertEquals("Scout", row(openFromDrawer(), 0, R.id.nickname));
    }

    private static ListAircraftActivity openFromDrawer() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(Duration.ZERO);
        main.navigationView.getMenu().performIdentifierAction(R.id.nav_my_aircraft, 0);
        Intent intent;
        do {
            intent = shadowOf(main).getNextStartedActivity();
        } while (!ListAircraftActivity.class.getName().equals(intent.getComponent().getClassName()));
        ListAircraftActivity list = Robolectric.buildActivity(ListAircraftActivity.class, intent).setup().get();
        idle(Duration.ZERO);
        return list;
    }

    private static CreateEditAircraftActivity next(ListAircraftActivity list, int requestCode) {
        ShadowActivity.IntentForResult started = shadowOf(list).getNextStartedActivityForResult();
        assertEquals(requestCode, started.requestCode);
        CreateEditAircraftActivity screen = Robolectric.buildActivity(CreateEditAircraftActivity.class, started.intent).setup().get();
        idle(Duration.ZERO);
        return screen;
    }

    private static void pickModel(CreateEditAircraftActivity screen, int index) {
        screen.modelTextView.performClick();
        shadowOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(index);
    }

    private static void returnTo(ListAircraftActivity list, CreateEditAircraftActivity screen) {
        idle(Duration.ZERO);
        // The result goes back with the edit screen's own intent, the one next took from the
        // list's started request.
        shadowOf(list).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        idle(Duration.ofMillis(100));
    }

    private static String row(ListAircraftActivity list, int index, int id) {
        // A 100 ms idle lets pending adapter updates lay out before the child is read by index.
        idle(Duration.ofMillis(100));
        return ((TextView) list.recyclerView.getChildAt(index).findViewById(id)).getText().toString();
    }

    /** Drags the row to the left past half the list's width, as a finger does. */
    private static void swipeLeft(RecyclerView recyclerView, int index) {
        View row = recyclerView.getChildAt(index);
        // The drag starts at 90% of the width and moves 10 × 8%, ending at 10%: an 80% drag to the
        // left.
        float x = recyclerView.getWidth() * 0.9f;
        float y = row.getTop() + row.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        recyclerView.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int step = 0; step < 10; step++) {
            x -= recyclerView.getWidth() * 0.08f;
            // About one frame of time passes between moves, as with a real finger.
            idle(Duration.ofMillis(16));
            recyclerView.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, y, 0));
        }
        recyclerView.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        // One second lets the swipe animation finish and the row leave the adapter.
        idle(Duration.ofSeconds(1));
    }

    private static void idle(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }
}
