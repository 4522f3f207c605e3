/*
 * Stand-in for the product SDK's model of an aircraft manufacturer: its id and name.
 */
package com.dalrera.airmapsdk.models.aircraft;

import java.io.Serializable;

public class DalreRaAircraftManufacturer implements Serializable {

    private String id;
    private String name;

    public DalreRaAircraftManufacturer() {
    }

    public DalreRaAircraftManufacturer(String id, String name) {
        this.id = id;
        this.name = name;
    }

    /** The manufacturer's name. */
    public String d() {
        return name;
    }
}
