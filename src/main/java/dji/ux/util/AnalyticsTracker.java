/*
 * Builds usage events and posts them on the shared UXSDK event bus. The methods are static and
 * keep no state. Usage events carry a map with one "type" entry naming the widget class or the map
 * type.
 */
package dji.ux.util;

import dji.common.bus.UXSDKEventBus;
import dji.internal.analytics.DJIAnalyticsEngine;
import dji.ux.base.BaseWidget;

import java.util.HashMap;
import java.util.Map;

public class AnalyticsTracker {

    public static void trackUxsdkIncluded() {
        // This session event carries no data map, unlike the usage events.
        UXSDKEventBus.UXSDKEvent event = new UXSDKEventBus.UXSDKEvent("UXSDKIncludedWithSDK",
                DJIAnalyticsEngine.SESSION_EVENT_CATEGORY, null);
        UXSDKEventBus.getInstance().post(event);
    }

    public static void trackWidgetUsage(BaseWidget widgetInstance) {
        // Widgets whose shouldTrack returns false post nothing.
        if (widgetInstance.shouldTrack()) {
            Class<? extends BaseWidget> popupClass = widgetInstance.getClass();
            String name = "WidgetUsed";
            // Matching is on the fully qualified name, so a class a.b.panel.Foo posts "PanelUsed"
            // with type "Foo", and any other class posts "WidgetUsed".
            if (popupClass.getName().contains(".panel.")) {
                name = "PanelUsed";
            }
            postUsageEvent(popupClass.getSimpleName(), name);
        }
    }

    public static void trackMapInit(String type) {
        Map<String, String> data = new HashMap<>();
        data.put("type", type);
        UXSDKEventBus.UXSDKEvent event = new UXSDKEventBus.UXSDKEvent("MapInit", "InterfaceUsage", data);
        UXSDKEventBus.getInstance().post(event);
    }

    private static void postUsageEvent(String widgetName, String eventName) {
        Map<String, String> data = new HashMap<>();
        data.put("type", widgetName);
        UXSDKEventBus.UXSDKEvent event = new UXSDKEventBus.UXSDKEvent(eventName, "InterfaceUsage", data);
        UXSDKEventBus.getInstance().post(event);
    }

}
