/*
 * Stand-in for the product SDK's NOTAM advisory properties: when the notice starts and ends, and
 * a URL with its text.
 */
package com.dalrera.airmapsdk.models.status.properties;

import java.io.Serializable;
import java.util.Date;

public class DalreRaNotamProperties implements Serializable {

    private Date startTime;
    private Date endTime;
    private String url;

    public DalreRaNotamProperties() {
    }

    /** End time. */
    public Date c() {
        return endTime;
    }

    /** Start time. */
    public Date d() {
        return startTime;
    }

    /** URL of the notice. */
    public String e() {
        return url;
    }
}
