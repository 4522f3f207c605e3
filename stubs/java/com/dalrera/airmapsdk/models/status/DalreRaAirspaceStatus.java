/*
 * Stand-in for the product SDK's airspace status model: the advisories for an area and time
 * window, and the overall status colour (the most severe advisory colour).
 */
package com.dalrera.airmapsdk.models.status;

import com.dalrera.dalrera.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DalreRaAirspaceStatus implements Serializable {

    /**
     * Status colours, most severe first: callers keep the lowest ordinal as the worst colour, and
     * b() gives the severity (higher is more severe).
     */
    public enum StatusColor {
        Red(3, R.color.status_red),
        Orange(2, R.color.status_orange),
        Yellow(1, R.color.status_yellow),
        Green(0, R.color.status_green);

        private final int severity;
        private final int colorRes;

        StatusColor(int severity, int colorRes) {
            this.severity = severity;
            this.colorRes = colorRes;
        }

        /** The colour resource of this status colour. */
        public int getColorRes() {
            return colorRes;
        }

        /** Same as {@link #getColorRes()}. */
        public int a() {
            return getColorRes();
        }

        /** The severity, 3 for Red down to 0 for Green. */
        public int b() {
            return severity;
        }
    }

    private StatusColor advisoryColor;
    private List<DalreRaAdvisory> advisories = new ArrayList<>();

    public DalreRaAirspaceStatus() {
    }

    public DalreRaAirspaceStatus(StatusColor advisoryColor, List<DalreRaAdvisory> advisories) {
        this.advisoryColor = advisoryColor;
        this.advisories = advisories;
    }

    /** The advisories; a mutable list (callers sort it and remove from it). */
    public List<DalreRaAdvisory> c() {
        return advisories;
    }

    public StatusColor getAdvisoryColor() {
        return advisoryColor;
    }

    /** Same as {@link #getAdvisoryColor()}. */
    public StatusColor d() {
        return getAdvisoryColor();
    }
}
