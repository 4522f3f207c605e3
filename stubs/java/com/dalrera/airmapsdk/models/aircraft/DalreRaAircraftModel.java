/*
 * Stand-in for the product SDK's model of an aircraft make and model: its id, manufacturer and
 * model name.
 */
package com.dalrera.airmapsdk.models.aircraft;

import java.io.Serializable;

public class DalreRaAircraftModel implements Serializable {

    private String id;
    private String name;
    private DalreRaAircraftManufacturer manufacturer;

    public DalreRaAircraftModel() {
    }

    public DalreRaAircraftModel(String id, String name, DalreRaAircraftManufacturer manufacturer) {
        this.id = id;
        this.name = name;
        this.manufacturer = manufacturer;
    }

    public String getId() {
        return id;
    }

    /** The manufacturer. */
    public DalreRaAircraftManufacturer c() {
        return manufacturer;
    }

    /** The model name. */
    public String e() {
        return name;
    }

    /** "Manufacturer Model", shown as an aircraft list row's second line. */
    @Override
    public String toString() {
        return manufacturer != null ? manufacturer.d() + " " + name : name;
    }
}
