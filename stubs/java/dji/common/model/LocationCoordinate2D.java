/*
 * Stand-in for the DJI Mobile SDK's dji.common.model.LocationCoordinate2D (the DJI SDK is a device
 * SDK that can't run here). A latitude/longitude pair in degrees.
 */
package dji.common.model;

public class LocationCoordinate2D {

    private final double latitude;
    private final double longitude;

    public LocationCoordinate2D(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof LocationCoordinate2D)) return false;
        LocationCoordinate2D that = (LocationCoordinate2D) o;
        return Double.compare(latitude, that.latitude) == 0 && Double.compare(longitude, that.longitude) == 0;
    }

    @Override
    public int hashCode() {
        return 31 * Double.valueOf(latitude).hashCode() + Double.valueOf(longitude).hashCode();
    }

    @Override
    public String toString() {
        return "LocationCoordinate2D{latitude=" + latitude + ", longitude=" + longitude + '}';
    }
}
