/*
 * Sends analytics events to Firebase Analytics, and exceptions and custom keys to Firebase
 * Crashlytics, through the AnalyticsLogger interface. Each event is a bundle with one string
 * parameter, sometimes plus an int or string under the key "value". The analytics handle is a
 * static field set by the constructor, so creating any instance replaces the handle that every
 * instance uses. Event calls are skipped while that handle is null, but the Crashlytics calls
 * always go to its singleton.
 */
package app.util;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import app.core.base.AnalyticsLogger;

public class FirebaseLogger implements AnalyticsLogger
{
    /**
     * Static but assigned through this in the constructor, so the most recently constructed logger
     * decides where all events go.
     */
    public static FirebaseAnalytics firebaseAnalytics;

    public FirebaseLogger(FirebaseAnalytics firebaseAnalytics) {
        this.firebaseAnalytics = firebaseAnalytics;
    }

    public static FirebaseLogger create(Context context) {
        return new FirebaseLogger(FirebaseAnalytics.getInstance(context));
    }

    /**
     * Logs an event carrying one string parameter.
     * @param action the event name
     * @param eventKey the key of the parameter
     * @param eventKeyValue the value of the parameter
     */
    @Override
    public void logEvent(String action, String eventKey, String eventKeyValue) {
        // A null handle drops the event silently instead of throwing.
        if (firebaseAnalytics != null) {
            Bundle bundle = new Bundle();
            bundle.putString(eventKey, eventKeyValue);
            firebaseAnalytics.logEvent(action, bundle);
        }
    }

    @Override
    public void logEventWithIntValue(String action, String eventKey, String eventKeyValue, int value)
    {
        if (firebaseAnalytics != null) {
            Bundle bundle = new Bundle();
            bundle.putString(eventKey, eventKeyValue);
            // The extra int always goes under the fixed key "value", next to the caller's own key.
            bundle.putInt("value", value);
            firebaseAnalytics.logEvent(action, bundle);
        }
    }

    @Override
    public void recordException2(Throwable throwable) {
        // Uses the Crashlytics singleton directly, so it works whether or not the analytics handle
        // was set.
        FirebaseCrashlytics.getInstance().recordException(throwable);
    }

    @Override
    public void setCustomKey2(String key, String value) {
        FirebaseCrashlytics.getInstance().setCustomKey(key, value);
    }

    @Override
    public void logEventWithStringValue(String action, String eventKey, String eventKeyValue, String value) {
        if (firebaseAnalytics != null) {
            Bundle bundle = new Bundle();
            bundle.putString(eventKey, eventKeyValue);
            bundle.putString("value", value);
            firebaseAnalytics.logEvent(action, bundle);
        }
    }
}
