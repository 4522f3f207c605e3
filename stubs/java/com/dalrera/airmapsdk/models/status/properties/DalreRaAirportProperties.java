/*
 * Stand-in for the product SDK's airport advisory properties: the airport's phone number.
 */
package com.dalrera.airmapsdk.models.status.properties;

import java.io.Serializable;

public class DalreRaAirportProperties implements Serializable {

    private String phone;

    public DalreRaAirportProperties() {
    }

    public DalreRaAirportProperties(String phone) {
        this.phone = phone;
    }

    /** The phone number. */
    public String d() {
        return phone;
    }
}
