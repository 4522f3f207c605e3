/*
 * ButterKnife binds the views in onCreate, then loadPilot fetches the pilot. Only after it arrives
 * are the fields filled, saving enabled and the counts requested. save sends the edited names. A
 * successful update either finishes straight away or, when the phone number changed, first goes
 * through verifyPhone, whose success reads the pilot again in reloadAndFinish. Each successful
 * path ends in finishWithPilot.
 */
package com.dalrera.dalrera.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import app.ui.BaseActivity;
import app.ui2.PhoneVerifier;
import app.util.AppUtils;
import app.util2.UserPreferences;
import butterknife.ButterKnife;
import lib.sdk.core.network.services.ApiClient;
import logging.core.AppLog;
import sdk.network.callback.ApiCallback;

import com.bumptech.glide.Glide;
import com.dalrera.airmapsdk.DalreRaException;
import com.dalrera.airmapsdk.models.aircraft.DalreRaAircraft;
import com.dalrera.airmapsdk.models.flight.DalreRaFlight;
import com.dalrera.airmapsdk.models.pilot.DalreRaPilot;
import com.dalrera.dalrera.R;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * The signed-in pilot's profile: picture, name, counts of flights and aircraft, and the editable
 * first name, last name and phone. Save stores the changes (a new phone number is verified first)
 * and returns the updated pilot as "pilot_extra". The fields are bound by ProfileActivity_ViewBinding.
 */
public class ProfileActivity extends BaseActivity {

    public Toolbar toolbar;
    public ImageView profileImageView;
    public TextView nameTextView;
    public TextView usernameTextView;
    public TextView flightCounterTextView;
    public TextView aircraftCounterTextView;
    public TextView personalInfoHeader;
    public EditText firstNameEditText;
    public EditText lastNameEditText;
    public TextView emailHeader;
    public TextView emailTextView;
    public EditText phoneEditText;
    public Button saveButton;

    /**
     * Stays null until loadPilot answers, and save returns early while it is null.
     */
    public DalreRaPilot pilot;

    public static Intent createIntent(Context context) {
        return new Intent(context, ProfileActivity.class);
    }

    /** additionalFields: extra profile entries the caller asks for, keyed by field with their label. */
    public static Intent createIntent(Context context, HashMap<String, String> additionalFields) {
        Intent intent = createIntent(context);
        intent.putExtra("additional_fields_extra", additionalFields);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        // This must run after setContentView and before any view field is used, since it assigns
        // those fields.
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Disabled until the pilot has loaded, so the button cannot start a save before there is a
        // pilot to save.
        saveButton.setEnabled(false);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        loadPilot();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public final void loadPilot() {
        ApiClient.getPilot(new ApiCallback<DalreRaPilot>() {
            @Override
            public void onSuccess(DalreRaPilot result) {
                if (!isAlive()) return;
                pilot = result;
                showPilot();
                saveButton.setEnabled(true);
                // loadCounts reads pilot.l(), so it can only run once pilot has been set.
                loadCounts();
            }

            @Override
            public void onError(DalreRaException e) {
                if (!isAlive()) return;
                AppLog.error(e, "Unable to load the pilot");
                showErrorDialog(R.string.error_message_generic);
            }
        });
    }

    public final void showPilot() {
        nameTextView.setText(AppUtils.getPilotName(pilot, Locale.getDefault()));
        usernameTextView.setText(pilot.f());
        emailTextView.setText(pilot.f());
        firstNameEditText.setText(pilot.getFirstName());
        lastNameEditText.setText(pilot.getLastName());
        phoneEditText.setText(pilot.getPhone());
        // The picture is loaded only when k() is non-empty. Otherwise the image view keeps
        // whatever the layout gives it.
        if (!TextUtils.isEmpty(pilot.k())) {
            Glide.with(this).load(pilot.k()).into(profileImageView);
        }
    }

    public final void loadCounts() {
        // pilot.l() is passed as the second argument, the other filters are null and the last flag
        // is true. The count is simply the size of the returned list.
        ApiClient.getFlights(null, pilot.l(), null, null, null, null, null, null, null, null, null, null, null, true,
                new ApiCallback<List<DalreRaFlight>>() {
                    @Override
                    public void onSuccess(List<DalreRaFlight> flights) {
                        if (!isAlive()) return;
                        int count = flights == null ? 0 : flights.size();
                        // count is passed twice: once to choose the plural form and once as the
                        // format argument. For example, 1 and 5 can pick different forms depending
                        // on the locale.
                        flightCounterTextView.setText(getResources().getQuantityString(R.plurals.profile_flight_count, count, count));
                    }

                    @Override
                    public void onError(DalreRaException e) {
                        // The error only logs and touches no view, so the counter keeps its layout
                        // text and no isAlive check is needed.
                        AppLog.error(e, "Unable to count flights");
                    }
                });
        ApiClient.getAllAircraft(new ApiCallback<List<DalreRaAircraft>>() {
            @Override
            public void onSuccess(List<DalreRaAircraft> aircraft) {
                if (!isAlive()) return;
                int count = aircraft == null ? 0 : aircraft.size();
                aircraftCounterTextView.setText(getResources().getQuantityString(R.plurals.profile_aircraft_count, count, count));
            }

            @Override
            public void onError(DalreRaException e) {
                AppLog.error(e, "Unable to count aircraft");
            }
        });
    }

    public final void save() {
        if (pilot == null) {
            return;
        }
        final String phone = phoneEditText.getText().toString().trim();
        // The text is trimmed before comparing, so a stored number followed by spaces counts as
        // unchanged. An empty field also counts as unchanged. The phone is never set on pilot
        // here; only the verifier stores the new number.
        final boolean phoneChanged = !TextUtils.isEmpty(phone) && !phone.equals(pilot.getPhone());
        // The names are written onto the pilot object before the request, so after a failure they
        // stay on it and are sent again on retry.
        pilot.setFirstName(firstNameEditText.getText().toString().trim());
        pilot.setLastName(lastNameEditText.getText().toString().trim());
        saveButton.setEnabled(false);
        ApiClient.updatePilot(pilot, new ApiCallback<DalreRaPilot>() {
            @Override
            public void onSuccess(DalreRaPilot result) {
                if (!isAlive()) return;
                pilot = result;
                // The stored copy is updated before verification, so it keeps the new names even
                // if verification is later cancelled or fails.
                UserPreferences.saveLoggedInPilot(result);
                if (phoneChanged) {
                    verifyPhone(phone);
                } else {
                    finishWithPilot();
                }
            }

            @Override
            public void onError(DalreRaException e) {
                if (!isAlive()) return;
                saveButton.setEnabled(true);
                AppLog.error(e, "Unable to save the pilot");
                showErrorDialog(R.string.error_message_generic);
            }
        });
    }

    /** The verifier stores the number once its code is confirmed; then the pilot is read again. */
    public final void verifyPhone(String phone) {
        // These listeners do not check isAlive before touching the screen.
        new PhoneVerifier(this, new PhoneVerifier.SuccessListener() {
            @Override
            public void onSuccess(String phoneNumber) {
                Toast.makeText(ProfileActivity.this, R.string.successfully_verified_number, Toast.LENGTH_SHORT).show();
                reloadAndFinish();
            }
        }, new PhoneVerifier.ErrorListener() {
            @Override
            public void onError(Exception e) {
                Toast.makeText(ProfileActivity.this, R.string.error_verifying_number, Toast.LENGTH_SHORT).show();
                // On error the screen stays open with save enabled again. A retry sends the names
                // again and compares the phone with the pilot from updatePilot, so verification
                // starts once more.
                saveButton.setEnabled(true);
            }
        }, new PhoneVerifier.CancelListener() {
            @Override
            public void onCancel() {
                // Cancelling finishes with the names already saved and the old phone number.
                finishWithPilot();
            }
        }).setPhoneNumber(phone).show();
    }

    public final void reloadAndFinish() {
        // The pilot is read again because the verifier changed the number on the server. If this
        // read fails, the screen finishes with the pilot from updatePilot, which was fetched
        // before the verified number was stored.
        ApiClient.getPilot(new ApiCallback<DalreRaPilot>() {
            @Override
            public void onSuccess(DalreRaPilot result) {
                if (!isAlive()) return;
                pilot = result;
                finishWithPilot();
            }

            @Override
            public void onError(DalreRaException e) {
                if (!isAlive()) return;
                finishWithPilot();
            }
        });
    }

    public final void finishWithPilot() {
        Intent data = new Intent();
        // FlightSummaryActivity reads this key when request code 6211 returns RESULT_OK.
        data.putExtra("pilot_extra", pilot);
        setResult(RESULT_OK, data);
        finish();
    }
}
