/*
 * Stand-in for the product SDK's model of one of the pilot's aircraft: its id, nickname and
 * make/model.
 */
package com.dalrera.airmapsdk.models.aircraft;

import java.io.Serializable;

public class DalreRaAircraft implements Serializable {

    private String id;
    private String nickname;
    private DalreRaAircraftModel model;

    public DalreRaAircraft() {
    }

    public DalreRaAircraft(String id, String nickname, DalreRaAircraftModel model) {
        this.id = id;
        this.nickname = nickname;
        this.model = model;
    }

    public String getAircraftId() {
        return id;
    }

    /** Same as {@link #getAircraftId()}. */
    public String c() {
        return getAircraftId();
    }

    /** The nickname the pilot gave the aircraft. */
    public String g() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public DalreRaAircraftModel getModel() {
        return model;
    }

    /** Same as {@link #getModel()}. */
    public DalreRaAircraftModel f() {
        return getModel();
    }

    public void setModel(DalreRaAircraftModel model) {
        this.model = model;
    }

    /** Same aircraft when the ids match: the aircraft list finds an edited copy by its id. */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof DalreRaAircraft)) {
            return false;
        }
        String otherId = ((DalreRaAircraft) o).id;
        return id != null ? id.equals(otherId) : otherId == null;
    }

    @Override
    public int hashCode() {
        return id != null ? id.hashCode() : 0;
    }
}
