/*
 * Stand-in for the product SDK's flight model: a submitted flight (its id, the plan it came from,
 * the pilot, takeoff point, area, buffer and start/end times).
 */
package com.dalrera.airmapsdk.models.flight;

import com.dalrera.airmapsdk.models.Coordinate;
import com.dalrera.airmapsdk.models.shapes.DalreRaGeometry;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.Date;

public class DalreRaFlight implements Serializable {

    private String id;
    private String flightPlanId;
    private String pilotId;
    private Coordinate coordinate;
    /** GeoJSON geometry text of the flight area (a Point with a buffer, or a Polygon). */
    private String geometry;
    /** Buffer around the geometry, in metres. */
    private double buffer;
    private Date startsAt;
    private Date endsAt;

    public DalreRaFlight() {
    }

    public String getFlightId() {
        return id;
    }

    /** Same as {@link #getFlightId()}. */
    public String getId() {
        return getFlightId();
    }

    /** Same as {@link #getFlightId()}. */
    public String i() {
        return getFlightId();
    }

    public void setFlightId(String id) {
        this.id = id;
    }

    /** Id of the flight plan the flight was submitted from. */
    public String j() {
        return flightPlanId;
    }

    public void setFlightPlanId(String flightPlanId) {
        this.flightPlanId = flightPlanId;
    }

    /** Id of the pilot flying. */
    public String m() {
        return pilotId;
    }

    public void setPilotId(String pilotId) {
        this.pilotId = pilotId;
    }

    /** The takeoff point. */
    public Coordinate getCoordinate() {
        return coordinate;
    }

    /** Same as {@link #getCoordinate()}. */
    public Coordinate g() {
        return getCoordinate();
    }

    public void setCoordinate(Coordinate coordinate) {
        this.coordinate = coordinate;
    }

    /** The flight area as a shape (a DalreRaPoint or DalreRaPolygon), or null when unknown. */
    public DalreRaGeometry getGeometry() {
        if (geometry == null) {
            return null;
        }
        try {
            return DalreRaGeometry.c(new JSONObject(geometry));
        } catch (JSONException e) {
            throw new IllegalStateException("Invalid flight geometry: " + geometry, e);
        }
    }

    /** Sets the flight area from its GeoJSON geometry text. */
    public void setGeometry(String geoJson) {
        this.geometry = geoJson;
    }

    public double getBuffer() {
        return buffer;
    }

    public void setBuffer(double buffer) {
        this.buffer = buffer;
    }

    public Date getStartsAt() {
        return startsAt;
    }

    /** Same as {@link #getStartsAt()}. */
    public Date n() {
        return getStartsAt();
    }

    public void setStartsAt(Date startsAt) {
        this.startsAt = startsAt;
    }

    public Date getEndsAt() {
        return endsAt;
    }

    /** Same as {@link #getEndsAt()}. */
    public Date h() {
        return getEndsAt();
    }

    public void setEndsAt(Date endsAt) {
        this.endsAt = endsAt;
    }

    /** True while now lies between the start and end times. */
    public boolean isActive() {
        if (startsAt == null || endsAt == null) {
            return false;
        }
        Date now = new Date();
        return !now.before(startsAt) && now.before(endsAt);
    }

    /** Same as {@link #isActive()}: the flight is the one under way now. */
    public boolean isCurrent() {
        return isActive();
    }
}
