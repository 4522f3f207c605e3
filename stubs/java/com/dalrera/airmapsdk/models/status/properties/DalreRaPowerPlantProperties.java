/*
 * Stand-in for the product SDK's power plant advisory properties: the kind of plant (its
 * generating technology), shown as the advisory's info text.
 */
package com.dalrera.airmapsdk.models.status.properties;

import java.io.Serializable;

public class DalreRaPowerPlantProperties implements Serializable {

    private String technology;

    public DalreRaPowerPlantProperties() {
    }

    public DalreRaPowerPlantProperties(String technology) {
        this.technology = technology;
    }

    /** The generating technology, for example "Nuclear". */
    public String d() {
        return technology;
    }
}
