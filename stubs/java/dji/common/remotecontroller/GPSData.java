/*
 * Stand-in for the DJI Mobile SDK's dji.common.remotecontroller.GPSData (the DJI SDK is a device
 * SDK that can't run here). The remote controller's GPS fix (the value of
 * RemoteControllerKey.GPS_DATA): its location and whether the fix is valid.
 */
package dji.common.remotecontroller;

public class GPSData {

    /** A longitude/latitude pair in degrees. */
    public static class GPSLocation {
        private final double longitude;
        private final double latitude;

        public GPSLocation(double longitude, double latitude) {
            this.longitude = longitude;
            this.latitude = latitude;
        }

        public double getLongitude() {
            return longitude;
        }

        public double getLatitude() {
            return latitude;
        }
    }

    public static final class Builder {
        private GPSLocation location;
        private boolean isValid;

        public Builder location(GPSLocation location) {
            this.location = location;
            return this;
        }

        public Builder isValid(boolean isValid) {
            this.isValid = isValid;
            return this;
        }

        public GPSData build() {
            return new GPSData(this);
        }
    }

    private final GPSLocation location;
    private final boolean isValid;

    private GPSData(Builder builder) {
        this.location = builder.location;
        this.isValid = builder.isValid;
    }

    public GPSLocation getLocation() {
        return location;
    }

    public boolean isValid() {
        return isValid;
    }
}
