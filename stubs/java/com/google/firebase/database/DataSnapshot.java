/*
 * Stand-in for Firebase Realtime Database's snapshot (the registry does not serve the library): the
 * value at one place of the database's JSON tree.
 */
package com.google.firebase.database;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.json.JSONObject;

public class DataSnapshot {

    private final Object value;

    DataSnapshot(Object value) {
        this.value = value;
    }

    @NonNull
    public DataSnapshot child(@NonNull String path) {
        return new DataSnapshot(value instanceof JSONObject ? ((JSONObject) value).opt(path) : null);
    }

    @Nullable
    public <T> T getValue(@NonNull Class<T> valueType) {
        if (value == null) {
            return null;
        }
        return valueType == String.class ? valueType.cast(String.valueOf(value)) : valueType.cast(value);
    }
}
