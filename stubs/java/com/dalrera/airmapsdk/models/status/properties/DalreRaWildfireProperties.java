/*
 * Stand-in for the product SDK's wildfire advisory properties: when the fire was reported and its
 * size in acres (-1 when unknown).
 */
package com.dalrera.airmapsdk.models.status.properties;

import java.io.Serializable;
import java.util.Date;

public class DalreRaWildfireProperties implements Serializable {

    private Date dateReported;
    private int size = -1;

    public DalreRaWildfireProperties() {
    }

    /** When the fire was reported. */
    public Date c() {
        return dateReported;
    }

    /** Size in acres, -1 when unknown. */
    public int d() {
        return size;
    }
}
