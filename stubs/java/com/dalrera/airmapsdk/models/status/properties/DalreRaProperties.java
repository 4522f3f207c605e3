/*
 * Stand-in for the product SDK's advisory properties common to all advisory types: a URL (or
 * other contact/description text) with more about the advisory.
 */
package com.dalrera.airmapsdk.models.status.properties;

import java.io.Serializable;

public class DalreRaProperties implements Serializable {

    private String url;

    public DalreRaProperties() {
    }

    public DalreRaProperties(String url) {
        this.url = url;
    }

    /** The URL (or contact text) of the advisory. */
    public String d() {
        return url;
    }
}
