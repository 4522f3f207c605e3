/*
 * Stand-in for the DJI Mobile SDK's dji.common.flightcontroller.rtk.NetworkServiceChannelState
 * (the DJI SDK is a device SDK that can't run here). The network-RTK service's channel state.
 */
package dji.common.flightcontroller.rtk;

public enum NetworkServiceChannelState {
    RTCM_SET_COORDINATE_FAILURE,
    DISABLED,
    CONNECTING,
    TRANSMITTING,
    INVALID_REQUEST
}
