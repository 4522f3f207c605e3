/*
 * Stand-in for the DJI Mobile SDK's dji.internal.analytics.DJIAnalyticsEngine (the DJI SDK is a
 * device SDK that can't run here). Only the session event category name that UX SDK analytics
 * events are tagged with.
 */
package dji.internal.analytics;

public class DJIAnalyticsEngine {

    public static final String SESSION_EVENT_CATEGORY = "Session";

    private DJIAnalyticsEngine() {
    }
}
