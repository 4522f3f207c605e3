/*
 * Stores per-user string settings in a Firebase Realtime Database instance under
 * insurance/<userId>/<key>. The user id comes from ApiClient, not from Firebase Auth. The
 * singleton opens the database and auth handles once. Reads deliver a single value through
 * SettingsCallback, and writes update one key. Without a user id, both only log, and a read also
 * reports onFailure.
 */
package app.util2;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import lib.sdk.core.network.services.ApiClient;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.HashMap;
import java.util.Map;

import logging.core.AppLog;

public class SettingsRepository {

    private static SettingsRepository instance;

    public static SettingsRepository getInstance() {
        if (instance == null) {
            instance = new SettingsRepository();
        }
        return instance;
    }

    private FirebaseDatabase database;
    private FirebaseAuth auth;

    private SettingsRepository() {
        database = FirebaseDatabase.getInstance("https://settings-db.example/");
        auth = FirebaseAuth.getInstance();
    }

    /**
     * Answer channel for readSetting: onValue carries the stored string or null, and onFailure
     * covers a missing user id or a cancelled read.
     */
    interface SettingsCallback<T> {
        void onValue(T value);
        void onFailure();
    }

    void readSetting(final String key, final SettingsCallback<String> callback) {
        String userId = ApiClient.getUserId();
        if (TextUtils.isEmpty(userId)) {
            AppLog.warn("No valid userId to read settings for");
            callback.onFailure();
            return;
        }

        AppLog.debug("reading settings");
        final DatabaseReference ref = database.getReference().child("insurance").child(userId);
        // The listener removes itself after the first snapshot, so the live listener acts as a
        // one-shot read.
        ref.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // A key that is not stored under the user gives null.
                String value = dataSnapshot.child(key) != null ? dataSnapshot.child(key).getValue(String.class) : null;
                callback.onValue(value);
                ref.removeEventListener(this);
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                AppLog.warn("Failed to read value: %s", databaseError.toString());
                callback.onFailure();
            }
        });
    }

    /**
     * Signs out of Firebase Auth only when a user is signed in.
     */
    public void signOut() {
        if (auth.getCurrentUser() != null) {
            auth.signOut();
        }
    }

    public void saveSetting(final String key, String data) {
        String userId = ApiClient.getUserId();
        if (TextUtils.isEmpty(userId)) {
            AppLog.warn("No valid userId to save settings for");
            return;
        }

        AppLog.debug("publishing settings");
        DatabaseReference ref = database.getReference().child("insurance").child(userId);
        Map<String, Object> map = new HashMap<>();
        map.put(key, data);
        // updateChildren changes only this key and keeps the user's other settings. A failed write
        // is only logged, and the caller is not told.
        ref.updateChildren(map)
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        if (!task.isSuccessful()) {
                            AppLog.warn("Failed to publish settings: %s", String.valueOf(task.getException()));
                            return;
                        }
                        AppLog.debug("publishing complete");
                    }
                });
    }
}
