/*
 * Stand-in for the product SDK's model of a jurisdiction (an area whose rulesets apply): its id,
 * name and region level. Parcelable because callers pass lists of jurisdictions in Intents.
 */
package com.dalrera.airmapsdk.models.rules;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class DalreRaJurisdiction implements Parcelable, Serializable {

    /** The level of a jurisdiction; a() ranks it (higher is wider). */
    public enum Region {
        Local(0),
        State(1),
        Federal(2);

        private final int rank;

        Region(int rank) {
            this.rank = rank;
        }

        public int a() {
            return rank;
        }
    }

    private int id;
    private String name;
    private Region region;

    public DalreRaJurisdiction() {
    }

    public DalreRaJurisdiction(int id, String name, Region region) {
        this.id = id;
        this.name = name;
        this.region = region;
    }

    /** The jurisdiction id. */
    public int c() {
        return id;
    }

    /** The jurisdiction name. */
    public String d() {
        return name;
    }

    /** The region level. */
    public Region e() {
        return region;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(region != null ? region.name() : null);
    }

    public static final Parcelable.Creator<DalreRaJurisdiction> CREATOR = new Parcelable.Creator<DalreRaJurisdiction>() {
        @Override
        public DalreRaJurisdiction createFromParcel(Parcel source) {
            int id = source.readInt();
            String name = source.readString();
            String region = source.readString();
            return new DalreRaJurisdiction(id, name, region != null ? Region.valueOf(region) : null);
        }

        @Override
        public DalreRaJurisdiction[] newArray(int size) {
            return new DalreRaJurisdiction[size];
        }
    };
}
