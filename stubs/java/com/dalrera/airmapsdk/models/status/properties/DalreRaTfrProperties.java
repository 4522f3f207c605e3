/*
 * Stand-in for the product SDK's TFR (temporary flight restriction) advisory properties: when the
 * restriction starts and ends, and a URL with its text.
 */
package com.dalrera.airmapsdk.models.status.properties;

import java.io.Serializable;
import java.util.Date;

public class DalreRaTfrProperties implements Serializable {

    private Date startTime;
    private Date endTime;
    private String url;

    public DalreRaTfrProperties() {
    }

    public DalreRaTfrProperties(Date startTime, Date endTime, String url) {
        this.startTime = startTime;
        this.endTime = endTime;
        this.url = url;
    }

    /** End time. */
    public Date c() {
        return endTime;
    }

    /** Start time. */
    public Date e() {
        return startTime;
    }

    /** URL of the restriction. */
    public String f() {
        return url;
    }
}
