/*
 * Stand-in for the product SDK's model of a flight authorization requested from an authority: its
 * status, the authority, the airspace it covers, the authority's message and notices, and the
 * reference number given.
 */
package com.dalrera.airmapsdk.models.rules;

import com.dalrera.airmapsdk.models.shapes.DalreRaGeometry;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DalreRaAuthorization implements Serializable {

    public enum Status {
        NOT_REQUESTED,
        REJECTED_UPON_SUBMISSION,
        AUTHORIZED_PENDING_SUBMISSION,
        MANUAL_AUTHORIZATION,
        PENDING,
        ACCEPTED,
        CANCELLED,
        REJECTED
    }

    private Status status;
    private DalreRaAuthority authority;
    /** Category of the airspace, as an airspace type name. */
    private String airspaceCategory;
    private String message;
    private String referenceNumber;
    private List<String> notices = new ArrayList<>();
    /** GeoJSON geometry text of the airspace the authorization covers. */
    private String geometry;

    public DalreRaAuthorization() {
    }

    public Status getStatus() {
        return status;
    }

    /** Same as {@link #getStatus()}. */
    public Status i() {
        return getStatus();
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public DalreRaAuthority getAuthority() {
        return authority;
    }

    /** Same as {@link #getAuthority()}. */
    public DalreRaAuthority c() {
        return getAuthority();
    }

    public void setAuthority(DalreRaAuthority authority) {
        this.authority = authority;
    }

    public String getAirspaceCategory() {
        return airspaceCategory;
    }

    public void setAirspaceCategory(String airspaceCategory) {
        this.airspaceCategory = airspaceCategory;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getReferenceNumber() {
        return referenceNumber;
    }

    public void setReferenceNumber(String referenceNumber) {
        this.referenceNumber = referenceNumber;
    }

    /** The authority's notices. */
    public List<String> g() {
        return notices;
    }

    public void setNotices(List<String> notices) {
        this.notices = notices;
    }

    /** The covered airspace as a shape (a DalreRaPolygon or DalreRaPoint), or null when unknown. */
    public DalreRaGeometry getGeometry() {
        if (geometry == null) {
            return null;
        }
        try {
            return DalreRaGeometry.c(new JSONObject(geometry));
        } catch (JSONException e) {
            throw new IllegalStateException("Invalid authorization geometry: " + geometry, e);
        }
    }

    /** Sets the covered airspace from its GeoJSON geometry text. */
    public void setGeometry(String geoJson) {
        this.geometry = geoJson;
    }

    /** The authorization as JSON (as handed back to a deep-link caller). */
    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("status", status != null ? status.name().toLowerCase() : JSONObject.NULL);
        json.put("authority", authority != null ? authority.getId() : JSONObject.NULL);
        json.put("airspace_category", airspaceCategory != null ? airspaceCategory : JSONObject.NULL);
        json.put("message", message != null ? message : JSONObject.NULL);
        json.put("reference_number", referenceNumber != null ? referenceNumber : JSONObject.NULL);
        json.put("notices", new JSONArray(notices != null ? notices : new ArrayList<String>()));
        return json;
    }

    /** Same as {@link #toJson()}. */
    public JSONObject q() throws JSONException {
        return toJson();
    }
}
