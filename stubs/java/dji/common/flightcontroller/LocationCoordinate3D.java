/*
 * Stand-in for the DJI Mobile SDK's dji.common.flightcontroller.LocationCoordinate3D (the DJI SDK
 * is a device SDK that can't run here). The aircraft's position: latitude/longitude in degrees and
 * altitude in metres above the take-off point.
 */
package dji.common.flightcontroller;

public class LocationCoordinate3D {

    private final double latitude;
    private final double longitude;
    private final float altitude;

    public LocationCoordinate3D(double latitude, double longitude, float altitude) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.altitude = altitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public float getAltitude() {
        return altitude;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof LocationCoordinate3D)) return false;
        LocationCoordinate3D that = (LocationCoordinate3D) o;
        return Double.compare(latitude, that.latitude) == 0 && Double.compare(longitude, that.longitude) == 0
                && Float.compare(altitude, that.altitude) == 0;
    }

    @Override
    public int hashCode() {
        int h = Double.valueOf(latitude).hashCode();
        h = 31 * h + Double.valueOf(longitude).hashCode();
        return 31 * h + Float.floatToIntBits(altitude);
    }

    @Override
    public String toString() {
        return "LocationCoordinate3D{latitude=" + latitude + ", longitude=" + longitude + ", altitude=" + altitude + '}';
    }
}
