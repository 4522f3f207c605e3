/*
 * Stand-in for the product SDK's controlled airspace advisory properties: the airspace class and
 * whether an authorization can be requested through the app.
 */
package com.dalrera.airmapsdk.models.status.properties;

import java.io.Serializable;

public class DalreRaControlledAirspaceProperties implements Serializable {

    private String airspaceClass;
    private boolean authorizationAvailable;

    public DalreRaControlledAirspaceProperties() {
    }

    public DalreRaControlledAirspaceProperties(String airspaceClass, boolean authorizationAvailable) {
        this.airspaceClass = airspaceClass;
        this.authorizationAvailable = authorizationAvailable;
    }

    /** The airspace class, for example "B". */
    public String c() {
        return airspaceClass;
    }

    /** True when an authorization can be requested through the app. */
    public boolean d() {
        return authorizationAvailable;
    }
}
