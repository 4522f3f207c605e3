package app.util3;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.util.TypedValue;

import com.dalrera.dalrera.R;

import org.json.JSONObject;

import java.text.DateFormat;
import java.util.List;

/**
 * Formatting, unit and small Android helpers shared by the app (AppUtils extends it). Distances,
 * buffers and altitudes are kept in metres; the imperial lists are round feet given in metres.
 */
public class JsonUtils {

    private static final double METERS_PER_MILE = 1609.344;
    private static final double METERS_PER_FOOT = 0.3048;

    private static final double[] METRIC_BUFFERS = {
            5, 10, 15, 20, 25, 30, 40, 50, 60, 70, 80, 90, 100, 125, 150, 175, 200, 250, 300, 400,
            500, 600, 700, 800, 900, 1000, 1500, 2000, 3000, 5000
    };

    private static final double[] IMPERIAL_BUFFER_FEET = {
            15, 25, 50, 75, 100, 150, 200, 250, 300, 350, 400, 500, 600, 700, 800, 900, 1000, 1250,
            1500, 1750, 2000, 2500, 3000, 4000, 5000, 5280, 7920, 10560, 15840
    };

    private static final double[] DEFAULT_ALTITUDE_FEET = {100, 200, 300, 400};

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

    /**
     * Starts the intent if some app handles it; returns false (and starts nothing) otherwise.
     */
    public static boolean resolveAndStart(Context context, Intent intent) {
        if (context == null) {
            return false;
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    /** Density-independent pixels to screen pixels. */
    public static Float dpToPx(Context context, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public static Float dpToPixels(Context context, float dp) { return dpToPx(context, dp); }

    /** Altitude choices (100 to 400 ft), in metres. */
    public static double[] getDefaultAltitudes() {
        return feetToMeters(DEFAULT_ALTITUDE_FEET);
    }

    /** Buffer and path-width choices in metres. */
    public static double[] getMetricBufferDistances() {
        return METRIC_BUFFERS.clone();
    }

    /** Buffer and path-width choices in round feet, given in metres. */
    public static double[] getImperialBufferDistances() {
        return feetToMeters(IMPERIAL_BUFFER_FEET);
    }

    /** A buffer in metres as "300 m" or, in imperial units, as "1000 ft" (or miles from one mile). */
    public static String formatBufferLabel(Context context, double meters, boolean useMetric) {
        if (useMetric) {
            return context.getString(R.string.meters, (int) Math.round(meters));
        }
        if (meters >= METERS_PER_MILE - 1) {
            return context.getString(R.string.distance_miles, meters / METERS_PER_MILE);
        }
        return context.getString(R.string.feet, (int) Math.round(meters / METERS_PER_FOOT));
    }

    /** Index of the value closest to the given one (the first of equally close ones). */
    public static int findNearestIndex(double value, double[] values) {
        int nearest = 0;
        for (int i = 1; i < values.length; i++) {
            if (Math.abs(values[i] - value) < Math.abs(values[nearest] - value)) {
                nearest = i;
            }
        }
        return nearest;
    }

    public static int findNearestIndex(double value, List<Double> values) {
        int nearest = 0;
        for (int i = 1; i < values.size(); i++) {
            if (Math.abs(values.get(i) - value) < Math.abs(values.get(nearest) - value)) {
                nearest = i;
            }
        }
        return nearest;
    }

    /** A duration as "45 min", "2 h" or "1 h 30 min". */
    public static String formatDuration(Context context, long millis) {
        long totalMinutes = Math.round(millis / 60000d);
        int hours = (int) (totalMinutes / 60);
        int minutes = (int) (totalMinutes % 60);
        if (hours == 0) {
            return context.getString(R.string.duration_minutes, minutes);
        }
        if (minutes == 0) {
            return context.getString(R.string.duration_hours, hours);
        }
        return context.getString(R.string.duration_hours_minutes, hours, minutes);
    }

    /** A temperature given in degrees Celsius, shown in Celsius or Fahrenheit. */
    public static String formatTemperature(Context context, double celsius, boolean fahrenheit) {
        if (fahrenheit) {
            return context.getString(R.string.temperature_fahrenheit, (int) Math.round(celsius * 9 / 5 + 32));
        }
        return context.getString(R.string.temperature_celsius, (int) Math.round(celsius));
    }

    /** Metres per second to miles per hour. */
    public static int convertToMph(int metersPerSecond) {
        return (int) Math.round(metersPerSecond * 3600 / METERS_PER_MILE);
    }

    /** Kilometres to miles. */
    public static int convertToMiles(int kilometers) {
        return (int) Math.round(kilometers * 1000 / METERS_PER_MILE);
    }

    public static double feetToMeters(double feet) {
        return feet * METERS_PER_FOOT;
    }

    public static double metersToMiles(double meters) {
        return meters / METERS_PER_MILE;
    }

    /** The string under the key, or null when the key is missing or JSON null. */
    public static String getString(JSONObject json, String key) {
        if (json == null || !json.has(key) || json.isNull(key)) {
            return null;
        }
        return json.optString(key);
    }

    private static double[] feetToMeters(double[] feet) {
        double[] meters = new double[feet.length];
        for (int i = 0; i < feet.length; i++) {
            meters[i] = feetToMeters(feet[i]);
        }
        return meters;
    }
}
