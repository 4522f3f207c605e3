/*
 * Stand-in for the DJI Mobile SDK's dji.common.flightcontroller.flyzone.FlyZoneInformation (the
 * DJI SDK is a device SDK that can't run here). A fly zone, known by its id.
 */
package dji.common.flightcontroller.flyzone;

public class FlyZoneInformation {

    private final int flyZoneID;

    private FlyZoneInformation(Builder builder) {
        flyZoneID = builder.flyZoneID;
    }

    public int getFlyZoneID() {
        return flyZoneID;
    }

    public static final class Builder {
        private int flyZoneID;

        public Builder flyZoneID(int flyZoneID) {
            this.flyZoneID = flyZoneID;
            return this;
        }

        public FlyZoneInformation build() {
            return new FlyZoneInformation(this);
        }
    }
}
