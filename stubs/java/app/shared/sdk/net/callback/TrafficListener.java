/*
 * Stand-in for the product SDK's traffic listener: other aircraft near the pilot's current flight,
 * as they appear, move and leave.
 */
package app.shared.sdk.net.callback;

import com.dalrera.airmapsdk.models.traffic.DalreRaTraffic;

import java.util.List;

public interface TrafficListener {

    void onTrafficAdded(List<DalreRaTraffic> traffic);

    void onTrafficUpdated(List<DalreRaTraffic> traffic);

    void onTrafficRemoved(List<DalreRaTraffic> traffic);
}
