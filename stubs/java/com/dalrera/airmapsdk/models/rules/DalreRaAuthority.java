/*
 * Stand-in for the product SDK's model of an authority that grants flight authorizations: its id,
 * name, short name and facility.
 */
package com.dalrera.airmapsdk.models.rules;

import java.io.Serializable;

public class DalreRaAuthority implements Serializable {

    private String id;
    private String name;
    private String shortName;
    private String facility;

    public DalreRaAuthority() {
    }

    public DalreRaAuthority(String id, String name, String shortName, String facility) {
        this.id = id;
        this.name = name;
        this.shortName = shortName;
        this.facility = facility;
    }

    /** The authority id, for example "faa-laanc". */
    public String getId() {
        return id;
    }

    /** Same as {@link #getId()}. */
    public String c() {
        return getId();
    }

    public String getName() {
        return name;
    }

    public String getShortName() {
        return shortName;
    }

    public String getFacility() {
        return facility;
    }

    /** Same authority when the ids match: callers group authorizations by authority. */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof DalreRaAuthority)) {
            return false;
        }
        String otherId = ((DalreRaAuthority) o).id;
        return id != null ? id.equals(otherId) : otherId == null;
    }

    @Override
    public int hashCode() {
        return id != null ? id.hashCode() : 0;
    }
}
