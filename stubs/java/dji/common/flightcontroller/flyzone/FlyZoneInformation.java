/*
 * Stand-in for the DJI Mobile SDK's dji.common.flightcontroller.flyzone.FlyZoneInformation (the
 * DJI SDK is a device SDK that can't run here). A fly zone's id, name, centre and radius.
 */
package dji.common.flightcontroller.flyzone;

import dji.common.model.LocationCoordinate2D;

public class FlyZoneInformation {

    private final int flyZoneID;
    private final String name;
    private final LocationCoordinate2D coordinate;
    private final double radius;

    public FlyZoneInformation(int flyZoneID, String name, LocationCoordinate2D coordinate, double radius) {
        this.flyZoneID = flyZoneID;
        this.name = name;
        this.coordinate = coordinate;
        this.radius = radius;
    }

    public int getFlyZoneID() {
        return flyZoneID;
    }

    public String getName() {
        return name;
    }

    public LocationCoordinate2D getCoordinate() {
        return coordinate;
    }

    public double getRadius() {
        return radius;
    }

    @Override
    public String toString() {
        return "FlyZoneInformation{id=" + flyZoneID + ", name='" + name + "', coordinate=" + coordinate + ", radius=" + radius + '}';
    }
}
