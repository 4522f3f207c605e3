package app.ui;

import app.shared.sdk.net.callback.TrafficListener;
import lib.sdk.core.network.services.ApiClient;

/**
 * The screen's subscription to air traffic around the pilot's current flight. The SDK serves one
 * traffic listener at a time; removing a listener that is not the subscribed one changes nothing.
 */
public class TrafficService {

    private TrafficListener listener;

    public void addListener(TrafficListener listener) {
        this.listener = listener;
        ApiClient.subscribe(listener);
    }

    public void removeListener(TrafficListener listener) {
        if (listener != null && listener == this.listener) {
            this.listener = null;
            ApiClient.unsubscribe();
        }
    }
}
