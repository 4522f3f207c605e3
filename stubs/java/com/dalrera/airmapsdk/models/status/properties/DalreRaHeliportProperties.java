/*
 * Stand-in for the product SDK's heliport advisory properties: the heliport's phone number.
 */
package com.dalrera.airmapsdk.models.status.properties;

import java.io.Serializable;

public class DalreRaHeliportProperties implements Serializable {

    private String phone;

    public DalreRaHeliportProperties() {
    }

    public DalreRaHeliportProperties(String phone) {
        this.phone = phone;
    }

    /** The phone number. */
    public String c() {
        return phone;
    }
}
