/*
 * Stand-in for the DJI Mobile SDK's dji.common.airlink.WiFiFrequencyBand (the DJI SDK is a device
 * SDK that can't run here). The Wi-Fi link's frequency bands (the simulated product reports none).
 */
package dji.common.airlink;

public enum WiFiFrequencyBand {
}
