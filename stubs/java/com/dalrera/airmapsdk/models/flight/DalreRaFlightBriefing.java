/*
 * Stand-in for the product SDK's flight briefing model: for one flight plan (and its flight, once
 * submitted), the airspace status with its advisories, the authorizations requested and the
 * rulesets with their evaluated rules.
 */
package com.dalrera.airmapsdk.models.flight;

import com.dalrera.airmapsdk.models.rules.DalreRaAuthorization;
import com.dalrera.airmapsdk.models.rules.DalreRaRuleset;
import com.dalrera.airmapsdk.models.status.DalreRaAirspaceStatus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DalreRaFlightBriefing implements Serializable {

    private String flightId;
    private DalreRaAirspaceStatus airspaceStatus;
    private List<DalreRaAuthorization> authorizations = new ArrayList<>();
    private List<DalreRaRuleset> rulesets = new ArrayList<>();

    public DalreRaFlightBriefing() {
    }

    /** Id of the flight the briefing is for (set in briefings fetched for a list of flights). */
    public String getFlightId() {
        return flightId;
    }

    public void setFlightId(String flightId) {
        this.flightId = flightId;
    }

    /**
     * The briefing details of a briefing fetched for a list of flights; the item is the briefing
     * itself.
     */
    public DalreRaFlightBriefing getDetails() {
        return this;
    }

    /** The airspace status of the planned area. */
    public DalreRaAirspaceStatus b() {
        return airspaceStatus;
    }

    public void setAirspaceStatus(DalreRaAirspaceStatus airspaceStatus) {
        this.airspaceStatus = airspaceStatus;
    }

    /** The authorizations requested for the flight. */
    public List<DalreRaAuthorization> c() {
        return authorizations;
    }

    public void setAuthorizations(List<DalreRaAuthorization> authorizations) {
        this.authorizations = authorizations;
    }

    /** The rulesets with their evaluated rules. */
    public List<DalreRaRuleset> e() {
        return rulesets;
    }

    public void setRulesets(List<DalreRaRuleset> rulesets) {
        this.rulesets = rulesets;
    }
}
