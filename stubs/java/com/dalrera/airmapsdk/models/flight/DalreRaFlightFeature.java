/*
 * Stand-in for the product SDK's model of a flight feature: a question a rule asks about the
 * flight (its key, the text shown to the pilot, the kind of answer expected and its evaluation
 * status).
 */
package com.dalrera.airmapsdk.models.flight;

import java.io.Serializable;

public class DalreRaFlightFeature implements Serializable {

    /** The kind of answer the feature expects. */
    public enum InputType {
        String,
        Double,
        Boolean
    }

    /** How the flight stands against the feature, as evaluated. */
    public enum Status {
        Conflicting,
        MissingInfo,
        NotConflicting
    }

    private String key;
    private String description;
    private InputType inputType;
    private Status status;

    public DalreRaFlightFeature() {
    }

    public DalreRaFlightFeature(String key, String description, InputType inputType, Status status) {
        this.key = key;
        this.description = description;
        this.inputType = inputType;
        this.status = status;
    }

    /** The feature key, for example "pilot_first_name". */
    public String getFlightFeature() {
        return key;
    }

    /** Same as {@link #getFlightFeature()}. */
    public String c() {
        return getFlightFeature();
    }

    /** The question shown to the pilot. */
    public String b() {
        return description;
    }

    /** The kind of answer expected. */
    public InputType d() {
        return inputType;
    }

    /** The evaluation status. */
    public Status e() {
        return status;
    }

    /** Same feature when the keys match: callers use features as set members and map keys. */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof DalreRaFlightFeature)) {
            return false;
        }
        String otherKey = ((DalreRaFlightFeature) o).key;
        return key != null ? key.equals(otherKey) : otherKey == null;
    }

    @Override
    public int hashCode() {
        return key != null ? key.hashCode() : 0;
    }
}
