package modules.core.sdk.util;

import android.content.Context;

/**
 * Converts density-independent pixels to screen pixels for the current display, rounded to the
 * nearest whole pixel.
 */
public final class DisplayUtils {

    private DisplayUtils() {
    }

    public static int dpToPx(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static Integer dpToPxInt(Context context, float dp) {
        return dpToPx(context, dp);
    }
}
