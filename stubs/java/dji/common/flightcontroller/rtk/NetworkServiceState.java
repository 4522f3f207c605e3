/*
 * Stand-in for the DJI Mobile SDK's dji.common.flightcontroller.rtk.NetworkServiceState (the DJI
 * SDK is a device SDK that can't run here). The network-RTK service's state as told to callbacks.
 */
package dji.common.flightcontroller.rtk;

public class NetworkServiceState {

    public interface Callback {
        void onNetworkServiceStateUpdate(NetworkServiceState state);
    }

    private final NetworkServiceChannelState channelState;

    public NetworkServiceState(NetworkServiceChannelState channelState) {
        this.channelState = channelState;
    }

    public NetworkServiceChannelState getChannelState() {
        return channelState;
    }
}
