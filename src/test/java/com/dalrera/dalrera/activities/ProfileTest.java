/*
 * Drives a full sign-in, profile edit and sign-out through the main activity under Robolectric,
 * checking the drawer header, the profile screen and stored preferences at each stage. The single
 * test logs in through the drawer's login dialog and opens the profile from the header. It changes
 * the first name and phone, completes phone verification with the code the SDK writes to the log,
 * then hands the profile's result back to the main activity by hand. Login state sits behind
 * static ApiClient calls, so signOut runs after each test to keep it from leaking into the next
 * one.
 */
package com.dalrera.dalrera.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.dalrera.airmapsdk.DalreRaException;
import com.dalrera.airmapsdk.models.pilot.DalreRaPilot;
import com.dalrera.dalrera.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import app.util2.UserPreferences;
import lib.sdk.core.network.services.ApiClient;
import sdk.network.callback.ApiCallback;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    @After
    public void signOut() {
        ApiClient.logout();
    }

    @Test
    public void loginEditNameAndVerifiedPhoneInProfileThenLogout() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Drains the paused main looper so work posted during setup runs before the drawer menu is
        // used.
        shadowOf(Looper.getMainLooper()).idle();
        main.navigationView.getMenu().performIdentifierAction(R.id.nav_login, 0);
        // The login dialog is the newest AlertDialog Robolectric has recorded; its three fields
        // are filled before confirming.
        AlertDialog login = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) login.findViewById(R.id.sdk_login_email_field)).setText("ada@example.com");
        ((EditText) login.findViewById(R.id.sdk_login_first_name_field)).setText("Ada");
        ((EditText) login.findViewById(R.id.sdk_login_last_name_field)).setText("Lovelace");
        login.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The sign-in result is delivered through the main looper, so it must be idled before the
        // header is read.
        shadowOf(Looper.getMainLooper()).idle();
        View header = main.navigationView.getHeaderView(0);
        // The header shows first and last name joined by one space.
        assertEquals("Ada Lovelace", ((TextView) header.findViewById(R.id.name)).getText().toString());
        assertNotNull(main.navigationView.getMenu().findItem(R.id.nav_logout));

        header.performClick();
        ShadowActivity.IntentForResult started;
        // Skips any other activities started for a result until the one with the request code this
        // test treats as the profile launch; if none matches, the queue runs out and the test
        // fails with an exception.
        do {
            started = shadowOf(main).getNextStartedActivityForResult();
        } while (started.requestCode != 84);
        // Robolectric does not launch started activities itself, so the profile is built from the
        // captured intent.
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class, started.intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Ada", profile.firstNameEditText.getText().toString());
        assertEquals("ada@example.com", profile.emailTextView.getText().toString());
        // A new pilot has no flights or aircraft, so both counters read zero.
        assertEquals("0 flights", profile.flightCounterTextView.getText().toString());
        assertEquals("0 aircraft", profile.aircraftCounterTextView.getText().toString());
        profile.firstNameEditText.setText("Augusta");
        profile.phoneEditText.setText("(415) 555-2671");
        profile.saveButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // After saving, the newest dialog is taken as the phone prompt; confirming it must open a
        // second dialog for the code.
        androidx.appcompat.app.AlertDialog phone = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        phone.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        androidx.appcompat.app.AlertDialog token = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        // The code dialog must be a different dialog that is showing, or the confirm step did
        // nothing.
        assertTrue(token != phone && token.isShowing());
        String code = null;
        // The last matching message under the SDK's tag wins, and its final six characters are
        // taken as the code, so a message ending in a six-digit code yields just those digits.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("DalreRaSdk")) {
            if (item.msg.startsWith("Verification code for +14155552671: ")) {
                code = item.msg.substring(item.msg.length() - 6);
            }
        }
        // The code field has no id used here, so it is found by searching the dialog's window
        // views.
        editText(token.getWindow().getDecorView()).setText(code);
        token.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // A verified phone finishes the profile with the updated pilot in its result; the locally
        // formatted number typed earlier is expected back in international form.
        assertTrue(profile.isFinishing());
        DalreRaPilot result = (DalreRaPilot) shadowOf(profile).getResultIntent().getSerializableExtra("pilot_extra");
        assertEquals("+14155552671", result.getPhone());
        assertTrue(result.isPhoneVerified());
        // Only after this result is delivered are the header, the saved name and the stored pilot
        // expected to show the new first name.
        shadowOf(main).receiveResult(started.intent, shadowOf(profile).getResultCode(), shadowOf(profile).getResultIntent());
        assertEquals("Augusta Lovelace", ((TextView) header.findViewById(R.id.name)).getText().toString());
        assertEquals("Augusta Lovelace", UserPreferences.getName());
        assertEquals("Augusta", storedPilot().getFirstName());

        main.navigationView.getMenu().performIdentifierAction(R.id.nav_logout, 0);
        assertFalse(ApiClient.isLoggedIn());
        assertEquals("", UserPreferences.getName());
        assertNull(main.navigationView.getMenu().findItem(R.id.nav_logout));
        assertNotNull(main.navigationView.getMenu().findItem(R.id.nav_login));
        // Signing out hides the header's profile block along with swapping the logout item for
        // login.
        assertEquals(View.GONE, header.findViewById(R.id.profile_info).getVisibility());
    }

    /**
     * Depth-first search returning the first EditText at or under the view, or null when there is
     * none; the instanceof test in the loop condition makes leaf views skip the loop.
     */
    private static EditText editText(View view) {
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

    /**
     * Reads the pilot through the asynchronous API by collecting the callback's value in a list;
     * idling the main looper delivers it. If no success arrives, get(0) throws, while onError
     * fails the test directly.
     */
    private static DalreRaPilot storedPilot() {
        final List<DalreRaPilot> pilots = new ArrayList<>();
        ApiClient.getPilot(new ApiCallback<DalreRaPilot>() {
            @Override
            public void onSuccess(DalreRaPilot pilot) {
                pilots.add(pilot);
            }

            @Override
            public void onError(DalreRaException e) {
                throw new AssertionError(e);
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        return pilots.get(0);
    }
}
