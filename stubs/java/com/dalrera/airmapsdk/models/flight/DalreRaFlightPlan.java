/*
 * Stand-in for the product SDK's flight plan model: what the pilot plans to fly (area as GeoJSON,
 * buffer, takeoff point, altitude, times, rulesets, aircraft, answers to flight features) and the
 * server ids it gets once created (plan id) and submitted (flight id).
 */
package com.dalrera.airmapsdk.models.flight;

import android.text.TextUtils;

import com.dalrera.airmapsdk.models.Coordinate;
import com.dalrera.airmapsdk.models.shapes.DalreRaGeometry;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DalreRaFlightPlan implements Serializable {

    private String planId;
    private String flightId;
    private String pilotId;
    private String aircraftId;
    /** GeoJSON text of the planned area. */
    private String geometry;
    /** Buffer around the geometry, in metres. */
    private float buffer;
    private Coordinate takeoffCoordinate;
    /** Maximum altitude in metres. */
    private float maxAltitude;
    private Date startsAt;
    private Date endsAt;
    private long durationInMillis;
    private boolean isPublic;
    private List<String> rulesetIds = new ArrayList<>();
    /** Answers to flight features, by feature key. */
    private Map<String, FlightFeatureValue<?>> flightFeatureValues = new HashMap<>();

    public DalreRaFlightPlan() {
    }

    /** A copy of the given plan (lists and answers copied, so the copy can change on its own). */
    public DalreRaFlightPlan(DalreRaFlightPlan other) {
        this.planId = other.planId;
        this.flightId = other.flightId;
        this.pilotId = other.pilotId;
        this.aircraftId = other.aircraftId;
        this.geometry = other.geometry;
        this.buffer = other.buffer;
        this.takeoffCoordinate = other.takeoffCoordinate;
        this.maxAltitude = other.maxAltitude;
        this.startsAt = other.startsAt;
        this.endsAt = other.endsAt;
        this.durationInMillis = other.durationInMillis;
        this.isPublic = other.isPublic;
        this.rulesetIds = other.rulesetIds != null ? new ArrayList<>(other.rulesetIds) : new ArrayList<String>();
        this.flightFeatureValues = other.flightFeatureValues != null
                ? new HashMap<>(other.flightFeatureValues) : new HashMap<String, FlightFeatureValue<?>>();
    }

    // Plan id (given by the server when the plan is created)

    public String getPlanId() {
        return planId;
    }

    public String m() {
        return getPlanId();
    }

    public void setPlanId(String planId) {
        this.planId = planId;
    }

    public void G(String planId) {
        setPlanId(planId);
    }

    // Flight id (given by the server when the plan is submitted; empty before)

    public String getFlightId() {
        return flightId;
    }

    public String i() {
        return getFlightId();
    }

    public void setFlightId(String flightId) {
        this.flightId = flightId;
    }

    /** Sets the flight id (copied from the submitted plan). */
    public void A(String flightId) {
        setFlightId(flightId);
    }

    /** Sets the flight id; called with null on a copy that is to become a new flight. */
    public void u(String flightId) {
        setFlightId(flightId);
    }

    // Pilot

    public String getPilotId() {
        return pilotId;
    }

    public void setPilotId(String pilotId) {
        this.pilotId = pilotId;
    }

    public void F(String pilotId) {
        setPilotId(pilotId);
    }

    // Aircraft

    public String getAircraftId() {
        return aircraftId;
    }

    public String c() {
        return getAircraftId();
    }

    public void setAircraftId(String aircraftId) {
        this.aircraftId = aircraftId;
    }

    public void s(String aircraftId) {
        setAircraftId(aircraftId);
    }

    // Geometry

    /** GeoJSON text of the planned area. */
    public String getGeometry() {
        return geometry;
    }

    public String j() {
        return getGeometry();
    }

    public void setGeometry(String geoJson) {
        this.geometry = geoJson;
    }

    public void C(String geoJson) {
        setGeometry(geoJson);
    }

    /** Sets the area from a shape, stored as its GeoJSON geometry text. */
    public void B(DalreRaGeometry geometry) {
        setGeometry(geometry != null ? DalreRaGeometry.toGeoJson(geometry).toString() : null);
    }

    // Buffer

    public float getBuffer() {
        return buffer;
    }

    public float e() {
        return getBuffer();
    }

    public void setBuffer(float buffer) {
        this.buffer = buffer;
    }

    public void t(float buffer) {
        setBuffer(buffer);
    }

    // Takeoff point

    public Coordinate getTakeoffCoordinate() {
        return takeoffCoordinate;
    }

    public Coordinate p() {
        return getTakeoffCoordinate();
    }

    public void setTakeoffCoordinate(Coordinate takeoffCoordinate) {
        this.takeoffCoordinate = takeoffCoordinate;
    }

    public void K(Coordinate takeoffCoordinate) {
        setTakeoffCoordinate(takeoffCoordinate);
    }

    // Altitude

    public float getMaxAltitude() {
        return maxAltitude;
    }

    public float k() {
        return getMaxAltitude();
    }

    public void setMaxAltitude(float maxAltitude) {
        this.maxAltitude = maxAltitude;
    }

    public void D(float maxAltitude) {
        setMaxAltitude(maxAltitude);
    }

    // Times

    public Date getStartsAt() {
        return startsAt;
    }

    public Date o() {
        return getStartsAt();
    }

    public void setStartsAt(Date startsAt) {
        this.startsAt = startsAt;
    }

    public void J(Date startsAt) {
        setStartsAt(startsAt);
    }

    public Date getEndsAt() {
        return endsAt;
    }

    public Date g() {
        return getEndsAt();
    }

    public void setEndsAt(Date endsAt) {
        this.endsAt = endsAt;
    }

    public void w(Date endsAt) {
        setEndsAt(endsAt);
    }

    public long getDurationInMillis() {
        return durationInMillis;
    }

    public long f() {
        return getDurationInMillis();
    }

    public void setDurationInMillis(long durationInMillis) {
        this.durationInMillis = durationInMillis;
    }

    public void v(long durationInMillis) {
        setDurationInMillis(durationInMillis);
    }

    /**
     * True while the plan's flight is under way: it has a flight id and now lies between its start
     * and end times.
     */
    public boolean isActive() {
        if (TextUtils.isEmpty(flightId) || startsAt == null || endsAt == null) {
            return false;
        }
        Date now = new Date();
        return !now.before(startsAt) && now.before(endsAt);
    }

    public boolean q() {
        return isActive();
    }

    // Visibility

    public boolean isPublic() {
        return isPublic;
    }

    public boolean r() {
        return isPublic();
    }

    public void setPublic(boolean isPublic) {
        this.isPublic = isPublic;
    }

    public void H(boolean isPublic) {
        setPublic(isPublic);
    }

    // Rulesets

    public List<String> getRulesetIds() {
        return rulesetIds;
    }

    public List<String> n() {
        return getRulesetIds();
    }

    public void setRulesetIds(List<String> rulesetIds) {
        this.rulesetIds = rulesetIds;
    }

    public void I(List<String> rulesetIds) {
        setRulesetIds(rulesetIds);
    }

    // Flight feature answers

    /** The answers by feature key (a live map: callers remove answers from it). */
    public Map<String, FlightFeatureValue<?>> getFlightFeatureValues() {
        return flightFeatureValues;
    }

    public Map<String, FlightFeatureValue<?>> h() {
        return getFlightFeatureValues();
    }

    /** Sets (or replaces) the answer to one feature. */
    public void setFlightFeatureValue(FlightFeatureValue<?> value) {
        flightFeatureValues.put(value.getKey(), value);
    }

    public void x(FlightFeatureValue<?> value) {
        setFlightFeatureValue(value);
    }

    /** Sets (or replaces) the answers to several features. */
    public void z(Set<FlightFeatureValue> values) {
        for (FlightFeatureValue<?> value : values) {
            setFlightFeatureValue(value);
        }
    }
}
