/*
 * Stand-in for the product SDK's unit helper under its obfuscated name: d(context, dp) is the
 * number of pixels of dp density-independent pixels on the device.
 */
package b.a.b.o;

import android.content.Context;
import android.util.TypedValue;

public class h_2 {

    public static Float d(Context context, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }
}
