/*
 * Stand-in for Firebase Crashlytics (a crash-reporting service, not served by the registry):
 * breadcrumbs, custom keys and non-fatal exceptions are written to the device log, where a
 * report would have carried them.
 */
package com.google.firebase.crashlytics;

import android.util.Log;

import androidx.annotation.NonNull;

public class FirebaseCrashlytics {

    private static final String TAG = "Crashlytics";
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    @NonNull
    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public void log(@NonNull String message) {
        Log.i(TAG, message);
    }

    public void recordException(@NonNull Throwable throwable) {
        Log.w(TAG, "non-fatal", throwable);
    }

    public void setCustomKey(@NonNull String key, @NonNull String value) {
        Log.i(TAG, key + " = " + value);
    }
}
