/*
 * Stand-in for the product SDK's model of what an advisory requires of a pilot: a notice to the
 * airspace's operator, and whether it can be given digitally.
 */
package com.dalrera.airmapsdk.models.status.properties;

import java.io.Serializable;

public class DalreRaRequirements implements Serializable {

    /** A notice the pilot has to give. */
    public static class Notice implements Serializable {

        private boolean digital;

        public Notice() {
        }

        public Notice(boolean digital) {
            this.digital = digital;
        }

        /** True when the operator accepts the notice digitally. */
        public boolean c() {
            return digital;
        }
    }

    private Notice notice;

    public DalreRaRequirements() {
    }

    public DalreRaRequirements(Notice notice) {
        this.notice = notice;
    }

    /** The notice required, or null. */
    public Notice c() {
        return notice;
    }
}
