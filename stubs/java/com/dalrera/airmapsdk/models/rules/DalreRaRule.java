/*
 * Stand-in for the product SDK's model of one rule of a ruleset: its text, display order, the
 * flight features it asks about and, once evaluated, its status.
 */
package com.dalrera.airmapsdk.models.rules;

import com.dalrera.airmapsdk.models.flight.DalreRaFlightFeature;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DalreRaRule implements Serializable {

    /** How a planned flight stands against a rule. */
    public enum Status {
        Conflicting,
        MissingInfo,
        InformationRules,
        NotConflicting
    }

    private String text;
    private int displayOrder;
    private Status status;
    private List<DalreRaFlightFeature> flightFeatures = new ArrayList<>();

    public DalreRaRule() {
    }

    public DalreRaRule(String text, int displayOrder, Status status, List<DalreRaFlightFeature> flightFeatures) {
        this.text = text;
        this.displayOrder = displayOrder;
        this.status = status;
        this.flightFeatures = flightFeatures;
    }

    /** The rule text. */
    public String f() {
        return text;
    }

    /** Position of the rule when listed (lower first). */
    public int d() {
        return displayOrder;
    }

    /** The evaluated status, or null when not evaluated. */
    public Status getStatus() {
        return status;
    }

    public List<DalreRaFlightFeature> getFlightFeatures() {
        return flightFeatures;
    }

    /** Same as {@link #getFlightFeatures()}. */
    public List<DalreRaFlightFeature> e() {
        return getFlightFeatures();
    }

    /** Same rule when the texts match: callers drop duplicate rules from a list with equals. */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof DalreRaRule)) {
            return false;
        }
        String otherText = ((DalreRaRule) o).text;
        return text != null ? text.equals(otherText) : otherText == null;
    }

    @Override
    public int hashCode() {
        return text != null ? text.hashCode() : 0;
    }
}
