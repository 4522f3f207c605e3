/*
 * Stand-in for Firebase Realtime Database's reference (the registry does not serve the library): a
 * path in the database's JSON tree. Value listeners get the current value on the main thread, as
 * Firebase delivers it, and again after each change made through a reference.
 */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * After each update, every listener on the same database gets the current value again, where
 * Firebase notifies only listeners whose data changed.
 */
public class DatabaseReference {

    private static final List<DatabaseReference> observed = new ArrayList<>();

    private final FirebaseDatabase database;
    private final String[] path;
    private final List<ValueEventListener> listeners = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());

    DatabaseReference(FirebaseDatabase database, String[] path) {
        this.database = database;
        this.path = path;
    }

    @NonNull
    public DatabaseReference child(@NonNull String name) {
        // Unlike Firebase, a name holding "/" stays one segment, not a deeper path.
        String[] childPath = Arrays.copyOf(path, path.length + 1);
        childPath[path.length] = name;
        return new DatabaseReference(database, childPath);
    }

    private JSONObject node(boolean create) {
        JSONObject node = database.root;
        for (String name : path) {
            // Only objects are walked, so a path ending at a plain value gives a null snapshot,
            // where Firebase would give that value.
            JSONObject next = node.optJSONObject(name);
            if (next == null) {
                if (!create) {
                    return null;
                }
                next = new JSONObject();
                try {
                    node.put(name, next);
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
            }
            node = next;
        }
        return node;
    }

    @NonNull
    public ValueEventListener addValueEventListener(@NonNull final ValueEventListener listener) {
        synchronized (observed) {
            listeners.add(listener);
            if (!observed.contains(this)) {
                observed.add(this);
            }
        }
        deliver(listener);
        return listener;
    }

    public void removeEventListener(@NonNull ValueEventListener listener) {
        synchronized (observed) {
            listeners.remove(listener);
        }
    }

    private void deliver(final ValueEventListener listener) {
        handler.post(() -> {
            if (listeners.contains(listener)) {
                listener.onDataChange(new DataSnapshot(node(false)));
            }
        });
    }

    @NonNull
    public Task<Void> updateChildren(@NonNull Map<String, Object> update) {
        try {
            JSONObject node = node(true);
            for (Map.Entry<String, Object> entry : update.entrySet()) {
                node.put(entry.getKey(), entry.getValue());
            }
        } catch (JSONException e) {
            return Tasks.forException(e);
        }
        database.save();
        synchronized (observed) {
            for (DatabaseReference reference : observed) {
                if (reference.database == database) {
                    for (ValueEventListener listener : new ArrayList<>(reference.listeners)) {
                        reference.deliver(listener);
                    }
                }
            }
        }
        return Tasks.forResult(null);
    }
}
