/*
 * Stand-in for the DJI Mobile SDK's dji.common.airlink.WiFiFrequencyBand (the DJI SDK is a device
 * SDK that can't run here). The Wi-Fi link's frequency bands.
 */
package dji.common.airlink;

public enum WiFiFrequencyBand {
    FREQUENCY_BAND_2_DOT_4_GHZ(0),
    FREQUENCY_BAND_5_DOT_8_GHZ(1),
    FREQUENCY_BAND_DUAL(2),
    UNKNOWN(0xFF);

    private final int value;

    WiFiFrequencyBand(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }

    public static WiFiFrequencyBand find(int value) {
        for (WiFiFrequencyBand band : values()) {
            if (band.value == value) {
                return band;
            }
        }
        return UNKNOWN;
    }
}
