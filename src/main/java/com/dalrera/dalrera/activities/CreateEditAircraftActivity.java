/*
 * onCreate looks up the views, fills them from the optional aircraft extra and starts loading the
 * model catalogue in the background. chooseModel only offers a choice once that catalogue has
 * arrived. save checks the input, then either creates a new aircraft or changes and updates the
 * passed one, and finishes with RESULT_OK on success. Every network callback returns at once when
 * isAlive() is false, so no view is touched after that.
 */
package com.dalrera.dalrera.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import app.ui.BaseActivity;
import lib.sdk.core.network.services.ApiClient;
import logging.core.AppLog;
import sdk.network.callback.ApiCallback;

import com.dalrera.airmapsdk.DalreRaException;
import com.dalrera.airmapsdk.models.aircraft.DalreRaAircraft;
import com.dalrera.airmapsdk.models.aircraft.DalreRaAircraftModel;
import com.dalrera.dalrera.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Adds an aircraft to the pilot's account, or edits the one passed as "aircraft_extra": a nickname
 * and a model picked from the catalogue. The saved aircraft comes back as "aircraft_extra".
 */
public class CreateEditAircraftActivity extends BaseActivity {

    public Toolbar toolbar;
    public EditText nicknameEditText;
    public TextView modelTextView;
    public Button saveButton;

    /**
     * A null value selects create mode, both for the toolbar title and for the branch taken in
     * save.
     */
    public DalreRaAircraft aircraft;
    /**
     * Holds the current selection. It stays null until it is copied from the aircraft or picked,
     * and save refuses to run while it is null.
     */
    public DalreRaAircraftModel model;
    /**
     * Starts empty, so chooseModel does nothing until the catalogue loads. A successful load
     * replaces the list rather than adding to it.
     */
    public List<DalreRaAircraftModel> models = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_edit_aircraft);
        toolbar = findViewById(R.id.toolbar);
        nicknameEditText = findViewById(R.id.nickname_edit_text);
        modelTextView = findViewById(R.id.model_text_view);
        saveButton = findViewById(R.id.save_button);

        // A missing extra gives null here, which means a new aircraft is being created.
        aircraft = (DalreRaAircraft) getIntent().getSerializableExtra("aircraft_extra");
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(aircraft == null ? R.string.create_aircraft : R.string.edit_aircraft);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        if (aircraft != null) {
            nicknameEditText.setText(aircraft.g());
            // The model is copied from the aircraft so an edit keeps it unless another one is
            // picked.
            model = aircraft.getModel();
        }
        showModel();

        modelTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseModel();
            }
        });
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });

        // Until this request answers, tapping the model field does nothing. If it fails, the list
        // stays empty for the life of the screen.
        ApiClient.getAircraftModels(new ApiCallback<List<DalreRaAircraftModel>>() {
            @Override
            public void onSuccess(List<DalreRaAircraftModel> result) {
                if (!isAlive()) return;
                // A null result becomes an empty list, so the isEmpty check in chooseModel never
                // meets null.
                models = result != null ? result : new ArrayList<DalreRaAircraftModel>();
            }

            @Override
            public void onError(DalreRaException e) {
                if (!isAlive()) return;
                AppLog.error(e, "Unable to load aircraft models");
                showErrorDialog(R.string.error_message_generic);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public final void showModel() {
        modelTextView.setText(model != null ? nameOf(model) : getString(R.string.aircraft_model_hint));
    }

    public final void chooseModel() {
        if (models.isEmpty()) {
            return;
        }
        String[] names = new String[models.size()];
        // -1 tells setSingleChoiceItems to preselect no row. Matching on getId lets the aircraft's
        // model match its catalogue entry even when the two are distinct objects. If several
        // entries match, the last one is preselected.
        int checked = -1;
        for (int i = 0; i < names.length; i++) {
            names[i] = nameOf(models.get(i));
            if (model != null && model.getId() != null && model.getId().equals(models.get(i).getId())) {
                checked = i;
            }
        }
        new AlertDialog.Builder(this)
                .setTitle(R.string.aircraft_model_hint)
                .setSingleChoiceItems(names, checked, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which indexes names, and names was built in the same order as models.
                        model = models.get(which);
                        showModel();
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    private static String nameOf(DalreRaAircraftModel model) {
        // Example: a model whose c().d() is "Brand" and whose e() is "X1" shows as "Brand X1".
        // When c() or its d() is null, only "X1" is shown.
        String manufacturer = model.c() != null && model.c().d() != null ? model.c().d() + " " : "";
        return manufacturer + model.e();
    }

    public final void save() {
        // The text is trimmed, so a nickname of only spaces counts as empty and is rejected.
        String nickname = nicknameEditText.getText().toString().trim();
        if (TextUtils.isEmpty(nickname) || model == null) {
            showErrorDialog(R.string.aircraft_required_message);
            return;
        }
        // The button stays disabled while the request runs, so repeated taps cannot send it twice.
        // It is enabled again only in onError.
        saveButton.setEnabled(false);
        ApiCallback<DalreRaAircraft> callback = new ApiCallback<DalreRaAircraft>() {
            @Override
            public void onSuccess(DalreRaAircraft result) {
                if (!isAlive()) return;
                Intent data = new Intent();
                // The aircraft returned by the server is sent back, not the locally edited object.
                data.putExtra("aircraft_extra", result);
                setResult(RESULT_OK, data);
                finish();
            }

            @Override
            public void onError(DalreRaException e) {
                if (!isAlive()) return;
                saveButton.setEnabled(true);
                AppLog.error(e, "Unable to save aircraft");
                showErrorDialog(R.string.error_message_generic);
            }
        };
        if (aircraft == null) {
            ApiClient.createAircraft(nickname, model, callback);
        } else {
            // The passed object is changed before the request is sent, so after a failure it still
            // carries the new nickname and model.
            aircraft.setNickname(nickname);
            aircraft.setModel(model);
            ApiClient.updateAircraft(aircraft, callback);
        }
    }
}
