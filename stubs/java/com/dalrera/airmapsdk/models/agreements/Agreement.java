/*
 * Stand-in for the product SDK's model of an agreement (terms) a pilot has to accept: its id,
 * version and text.
 */
package com.dalrera.airmapsdk.models.agreements;

public class Agreement {

    private String id;
    private String version;
    private String text;

    public Agreement() {
    }

    public Agreement(String id, String version, String text) {
        this.id = id;
        this.version = version;
        this.text = text;
    }

    public String getId() {
        return id;
    }

    /** Same as {@link #getId()}. */
    public String c() {
        return getId();
    }

    /** The version of the agreement. */
    public String d() {
        return version;
    }

    /** The full text of the agreement. */
    public String b() {
        return text;
    }
}
