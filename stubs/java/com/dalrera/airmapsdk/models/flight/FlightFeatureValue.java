/*
 * Stand-in for the product SDK's model of the pilot's answer to one flight feature (a question a
 * rule asks): the feature key and the value (a String, Double or Boolean, or null when cleared).
 */
package com.dalrera.airmapsdk.models.flight;

import java.io.Serializable;

public class FlightFeatureValue<T> implements Serializable {

    private String key;
    private T value;

    public FlightFeatureValue(String key, T value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    /** Same as {@link #getKey()}. */
    public String a() {
        return getKey();
    }

    public T getValue() {
        return value;
    }

    /** Same as {@link #getValue()}. */
    public T b() {
        return getValue();
    }
}
