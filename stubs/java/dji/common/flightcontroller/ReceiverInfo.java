/*
 * Stand-in for the DJI Mobile SDK's dji.common.flightcontroller.ReceiverInfo (the DJI SDK is a
 * device SDK that can't run here). One GNSS constellation as seen by one RTK receiver.
 */
package dji.common.flightcontroller;

public class ReceiverInfo {

    private final boolean isConstellationSupported;
    private final int satelliteCount;

    public ReceiverInfo(boolean isConstellationSupported, int satelliteCount) {
        this.isConstellationSupported = isConstellationSupported;
        this.satelliteCount = satelliteCount;
    }

    public boolean isConstellationSupported() {
        return isConstellationSupported;
    }

    public int getSatelliteCount() {
        return satelliteCount;
    }

    @Override
    public String toString() {
        return "ReceiverInfo{supported=" + isConstellationSupported + ", satellites=" + satelliteCount + '}';
    }
}
