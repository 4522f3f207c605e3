package app.core.base;

/**
 * A destination for ErrorReporter's events, exceptions and custom keys (FirebaseLogger is one).
 */
public interface AnalyticsLogger {

    void logEvent(String action, String eventKey, String eventKeyValue);

    void logEventWithIntValue(String action, String eventKey, String eventKeyValue, int value);

    void logEventWithStringValue(String action, String eventKey, String eventKeyValue, String value);

    void recordException2(Throwable throwable);

    void setCustomKey2(String key, String value);
}
