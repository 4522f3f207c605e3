/*
 * Stand-in for the DJI Mobile SDK's dji.common.bus.UXSDKEventBus (the DJI SDK is a device SDK
 * that can't run here). The single EventBus the UX widgets post to and listen on, plus the
 * analytics event type (name, category, data) the UX layer posts there.
 */
package dji.common.bus;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class UXSDKEventBus {

    private static final EventBus INSTANCE = new EventBus();

    private UXSDKEventBus() {
    }

    public static EventBus getInstance() {
        return INSTANCE;
    }

    /**
     * An analytics event. The real SDK declares the data as Map&lt;String, Object&gt;; the project's
     * callers pass Map&lt;String, String&gt;, so any value type is accepted here.
     */
    public static class UXSDKEvent {
        private final String name;
        private final String category;
        private final Map<String, Object> data;

        public UXSDKEvent(String name, String category, Map<String, ?> data) {
            this.name = name;
            this.category = category;
            this.data = data == null
                    ? Collections.<String, Object>emptyMap()
                    : Collections.unmodifiableMap(new HashMap<String, Object>(data));
        }

        @Override
        public String toString() {
            return "UXSDKEvent{name='" + name + "', category='" + category + "', data=" + data + '}';
        }
    }
}
