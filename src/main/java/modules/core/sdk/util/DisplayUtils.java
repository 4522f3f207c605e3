package modules.core.sdk.util;

import android.content.Context;

import app.util3.JsonUtils;

/**
 * Converts density-independent pixels to screen pixels for the current display, rounded to the
 * nearest whole pixel.
 */
public final class DisplayUtils {

    private DisplayUtils() {
    }

    public static int dpToPx(Context context, float dp) {
        return Math.round(JsonUtils.dpToPx(context, dp));
    }

    public static Integer dpToPxInt(Context context, float dp) {
        return dpToPx(context, dp);
    }
}
