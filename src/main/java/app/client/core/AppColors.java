package app.client.core;

import com.dalrera.dalrera.R;

/**
 * Colour resources of the drawn flight plan: the fill of its area and its outline.
 */
public final class AppColors {

    public static final int flightPlanFill = R.color.colorAccent;

    public static final int flightPlanLine = R.color.colorPrimary;

    private AppColors() {
    }
}
