/*
 * Stand-in for the DJI Mobile SDK's dji.common.airlink.WiFiFrequencyBand (the DJI SDK is a device
 * SDK that can't run here). The Wi-Fi link's frequency bands.
 */
package dji.common.airlink;

public enum WiFiFrequencyBand {
    FREQUENCY_BAND_2_DOT_4_GHZ,
    FREQUENCY_BAND_DUAL
}
