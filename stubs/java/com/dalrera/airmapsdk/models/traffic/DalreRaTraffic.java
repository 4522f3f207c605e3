/*
 * Stand-in for the product SDK's model of one other aircraft near the flight: its position,
 * altitude, direction, speed and heading, whether it is an alert or only situational awareness,
 * and what aircraft it is.
 */
package com.dalrera.airmapsdk.models.traffic;

import com.dalrera.airmapsdk.models.Coordinate;

public class DalreRaTraffic {

    public enum TrafficType {
        Alert,
        SituationalAwareness
    }

    /** What the aircraft is. */
    public static class TrafficProperties {

        private String aircraftId;
        private String aircraftType;

        public TrafficProperties() {
        }

        public TrafficProperties(String aircraftId, String aircraftType) {
            this.aircraftId = aircraftId;
            this.aircraftType = aircraftType;
        }

        /** The aircraft's identification, for example its call sign. */
        public String getAircraftId() {
            return aircraftId;
        }

        /** The aircraft type, "uav" for a drone. */
        public String getAircraftType() {
            return aircraftType;
        }
    }

    private String id;
    private TrafficType trafficType;
    private Coordinate coordinate;
    private double altitude;
    private double direction;
    private double groundSpeed;
    private double trueHeading;
    private TrafficProperties properties;

    public DalreRaTraffic() {
    }

    public DalreRaTraffic(String id, TrafficType trafficType, Coordinate coordinate, double altitude,
                          double direction, double groundSpeed, double trueHeading,
                          TrafficProperties properties) {
        this.id = id;
        this.trafficType = trafficType;
        this.coordinate = coordinate;
        this.altitude = altitude;
        this.direction = direction;
        this.groundSpeed = groundSpeed;
        this.trueHeading = trueHeading;
        this.properties = properties;
    }

    public String getId() {
        return id;
    }

    public TrafficType getTrafficType() {
        return trafficType;
    }

    public Coordinate getCoordinate() {
        return coordinate;
    }

    /** Altitude in feet. */
    public double getAltitude() {
        return altitude;
    }

    /** Bearing from the flight to the aircraft, in degrees. */
    public double getDirection() {
        return direction;
    }

    /** Ground speed in knots. */
    public double getGroundSpeed() {
        return groundSpeed;
    }

    /** Heading in degrees from true north. */
    public double getTrueHeading() {
        return trueHeading;
    }

    public TrafficProperties getProperties() {
        return properties;
    }
}
