package app.util3;

import android.content.Context;

import com.dalrera.dalrera.R;

import java.text.DateFormat;

/**
 * Formatting helpers shared by the app (AppUtils extends it).
 */
public class JsonUtils {

    private static final double METERS_PER_MILE = 1609.344;

    public static DateFormat getDateFormat() {
        return DateFormat.getDateInstance(DateFormat.MEDIUM);
    }

    public static DateFormat getTimeFormat() {
        return DateFormat.getTimeInstance(DateFormat.SHORT);
    }

    /** A distance in metres as kilometres or miles. */
    public static String formatDistanceValue(Context context, double meters, boolean useMetric) {
        return useMetric
                ? context.getString(R.string.distance_kilometers, meters / 1000)
                : context.getString(R.string.distance_miles, meters / METERS_PER_MILE);
    }
}
