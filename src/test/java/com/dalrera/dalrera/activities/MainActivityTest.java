/*
 * Exercises the main activity: its starting mode, fragments and drawer, the one-time intro and
 * terms dialog, remote-config update prompts, the offline banner, and how map drags hide and
 * restore the on-map controls. Every test builds a fresh activity through start(), which also
 * drains the main looper. The intro and terms tests check state kept in preferences between
 * starts. Helpers send raw touch events, fire scroll listeners without a frame, and poll for the
 * banner.
 */
package com.dalrera.dalrera.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.view.GravityCompat;

import com.dalrera.dalrera.R;
import com.dalrera.dalrera.fragments.CommandCenterFragment;
import com.dalrera.dalrera.fragments.DiscoverToolsFragment;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.mapbox.mapboxsdk.geometry.LatLng;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import app.util2.UserPreferences;
import lib.sdk.core.network.services.ApiClient;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @After
    public void signOut() {
        // Sign-in is held through static ApiClient calls, so each test ends signed out for the
        // next.
        ApiClient.logout();
    }

    private static ActivityController<MainActivity> start() {
        // setup takes the activity through create, start, resume and visible; idling then runs
        // what those steps posted.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    @Test
    public void opensInDiscoverModeWithMapToolsCommandCenterAndDrawer() {
        MainActivity activity = start().get();

        assertEquals(MainActivityBase.Mode.Discover, activity.mode);
        assertNotNull(activity.getMapView());
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.map_fragment_container) instanceof DiscoverToolsFragment);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof CommandCenterFragment);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.search_button).getVisibility());

        activity.avatarImageView.performClick();
        // the drawer slides in over the frames that draw it
        Canvas canvas = new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        // Drawing the decor view into a 1×1 bitmap advances the drawer's animation, for at most 60
        // frames of 16 ms (about one second), stopping once the drawer reports open.
        for (int frame = 0; frame < 60 && !activity.navDrawer.isDrawerOpen(GravityCompat.START); frame++) {
            activity.getWindow().getDecorView().draw(canvas);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
        assertTrue(activity.navDrawer.isDrawerOpen(GravityCompat.START));
        assertNotNull(activity.navigationView.getMenu().findItem(R.id.nav_login));
        assertNotNull(activity.navigationView.getMenu().findItem(R.id.nav_settings));
    }

    @Test
    public void firstStartShowsTheIntroOnceAndClosingItMarksItShown() {
        ActivityController<MainActivity> controller = start();
        // On a first start, the intro is launched for result.
        Intent intro = shadowOf(controller.get()).getNextStartedActivityForResult().intent;
        assertEquals(IntroActivity.class.getName(), intro.getComponent().getClassName());

        // Returning RESULT_OK from the intro clears the first-start flag, so a second start
        // launches nothing for result.
        shadowOf(controller.get()).receiveResult(intro, Activity.RESULT_OK, null);
        assertFalse(UserPreferences.isFirstStart());

        MainActivity next = start().get();
        assertNull(shadowOf(next).getNextStartedActivityForResult());
    }

    @Test
    public void termsAreAcceptedOnlyAtTheEndOfTheTextAndStoredWhenLoggedOut() {
        start();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        TextView text = dialog.findViewById(R.id.termsAndConditionsText);
        assertTrue(text.getText().toString().contains("IF YOU DO NOT AGREE TO THESE TERMS"));
        View accept = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        // Accept starts disabled and stays so until the text is scrolled to its end.
        assertFalse(accept.isEnabled());

        ScrollView scrollView = dialog.findViewById(R.id.termsAndConditionsScrollView);
        scroll(scrollView, 1);
        assertFalse(accept.isEnabled());
        // The last reachable offset is the content's bottom minus the viewport height; content
        // ending at 3000 in an 800-high view gives 2200.
        scroll(scrollView, scrollView.getChildAt(0).getBottom() - scrollView.getHeight());
        assertTrue(accept.isEnabled());

        accept.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(UserPreferences.hasAcceptedTerms());
        // While signed out, acceptance is stored locally along with the accepted terms id.
        assertEquals("dalrera-terms-of-service", UserPreferences.getCachedAcceptedId());

        // Clears recorded dialogs so the next check sees only what the new start shows.
        ShadowAlertDialog.reset();
        start();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void remoteConfigVersionsDecideBetweenForcedAndSuggestedUpdate() {
        ActivityController<MainActivity> controller = start();
        // The terms dialog is a platform AlertDialog, so only an appcompat dialog, the kind the
        // update prompts use, would fail this check.
        assertNull(ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog
                ? ShadowDialog.getLatestDialog() : null);

        Map<String, Object> versions = new HashMap<>();
        versions.put("app_version_latest", 270);
        versions.put("app_version_minimum", 269);
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(versions);
        // Pausing and resuming makes the activity run its version check again with the new
        // remote-config defaults.
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        androidx.appcompat.app.AlertDialog force = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(force.isShowing());
        // With minimum 269, the prompt is forced and its dismiss button is hidden.
        assertEquals(View.GONE, force.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());

        versions.put("app_version_minimum", 268);
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(versions);
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        androidx.appcompat.app.AlertDialog suggest = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        // Lowering minimum to 268 while latest stays 270 gives a separate, dismissible suggestion
        // dialog.
        assertTrue(suggest != force && suggest.isShowing());
        assertEquals(View.VISIBLE, suggest.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());

        versions.put("app_version_latest", 268);
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(versions);
    }

    @Test
    public void offlineBannerShowsWithoutNetworkAndClearsWhenBack() throws InterruptedException {
        start();
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so the connection can be restored later.
        android.net.NetworkInfo online = connectivity.getActiveNetworkInfo();

        // A null active network counts as offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertTrue(waitFor(true));

        shadowOf(connectivity).setActiveNetworkInfo(online);
        assertTrue(waitFor(false));
    }

    @Test
    public void draggingTheMapHidesTheControlsUntilTheFingerLifts() {
        MainActivity activity = start().get();
        View tools = activity.findViewById(R.id.map_action_buttons);
        LatLng before = activity.currentMap().getCameraPosition().target;

        // Moving the finger 40 px right and 60 px down drags the map content with it, so the
        // camera target ends north-west, at a higher latitude and lower longitude, as asserted
        // below.
        drag(activity.getMapView(), MotionEvent.ACTION_DOWN, 100, 100);
        drag(activity.getMapView(), MotionEvent.ACTION_MOVE, 140, 160);
        // The controls hide while the finger is down and moving, and return on ACTION_UP.
        assertEquals(View.GONE, activity.avatarImageView.getVisibility());
        assertEquals(View.GONE, tools.getVisibility());
        drag(activity.getMapView(), MotionEvent.ACTION_UP, 140, 160);
        assertEquals(View.VISIBLE, activity.avatarImageView.getVisibility());
        assertEquals(View.VISIBLE, tools.getVisibility());
        LatLng after = activity.currentMap().getCameraPosition().target;
        assertTrue(after.getLatitude() > before.getLatitude() && after.getLongitude() < before.getLongitude());

        // the my-location button animates the camera from code: the controls stay
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(37.66);
        here.setLongitude(-122.43);
        // The permission, an enabled GPS provider and a last known fix let the my-location button
        // find the position without waiting for an update.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        activity.findViewById(R.id.my_location_button).performClick();
        // The camera moved without a touch gesture, so the controls stay visible.
        assertEquals(37.66, activity.currentMap().getCameraPosition().target.getLatitude(), 1e-9);
        assertEquals(View.VISIBLE, activity.avatarImageView.getVisibility());
        assertEquals(View.VISIBLE, tools.getVisibility());
        // the animation ends, and the buttons' click debounce is released for the next tests
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void afterDrawModeIsLeftDraggingTheMapPansItAndHidesTheControls() {
        ApiClient.signIn("panner@example.com", "Pam", "Panner");
        MainActivity activity = start().get();
        // A long press on the map while signed in enters draw mode; the one-second idles let the
        // mode switches settle.
        activity.currentMap().notifyMapLongClick(new LatLng(37.70, -122.45));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(MainActivityBase.Mode.Draw, activity.mode);
        // Back leaves draw mode for discover, after which dragging must still pan the map and hide
        // the controls.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(MainActivityBase.Mode.Discover, activity.mode);
        LatLng before = activity.currentMap().getCameraPosition().target;

        drag(activity.getMapView(), MotionEvent.ACTION_DOWN, 100, 100);
        drag(activity.getMapView(), MotionEvent.ACTION_MOVE, 140, 160);
        assertEquals(View.GONE, activity.avatarImageView.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.map_action_buttons).getVisibility());
        drag(activity.getMapView(), MotionEvent.ACTION_UP, 140, 160);
        assertEquals(View.VISIBLE, activity.avatarImageView.getVisibility());
        assertFalse(before.equals(activity.currentMap().getCameraPosition().target));
    }

    private static void drag(View mapView, int action, float x, float y) {
        // Down and event times are 0 and no modifier keys are set; dispatching to the map view
        // reaches its gesture handling like a real touch.
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        mapView.dispatchTouchEvent(event);
        // Returns the event to MotionEvent's pool once it has been dispatched.
        event.recycle();
    }

    /** Scrolls and tells the scroll listeners, as the window's next frame does. */
    private static void scroll(ScrollView scrollView, int y) {
        scrollView.scrollTo(0, y);
        // ViewTreeObserver's dispatchOnScrollChanged is hidden from apps, so it is called
        // reflectively to fire the listeners that enable the accept button.
        ReflectionHelpers.callInstanceMethod(scrollView.getViewTreeObserver(), "dispatchOnScrollChanged");
    }

    /** The connectivity check runs every second on its own thread. */
    private static boolean waitFor(boolean bannerShown) throws InterruptedException {
        // Polls every 100 ms for up to five seconds, idling the main looper between reads so that
        // results posted to it are applied.
        long end = System.currentTimeMillis() + 5000;
        // Loops while the value read on each pass differs from the expected banner state.
        while (b.n.a.a_2.m() != bannerShown) {
            if (System.currentTimeMillis() > end) {
                // A timeout returns false, and the caller's assertTrue fails.
                return false;
            }
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return true;
    }
}
