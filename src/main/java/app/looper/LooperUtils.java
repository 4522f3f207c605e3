/*
 * Two null-tolerant helpers: one falls back to the main thread's looper when none is given, and
 * the other casts an object to String or yields null for anything else.
 */
package app.looper;

import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class LooperUtils {
    @NonNull
    public static Looper orMainLooper(@Nullable Looper looper) {
        return looper != null ? looper : Looper.getMainLooper();
    }

    @Nullable
    public static String asString(@Nullable Object object) {
        return object instanceof String ? (String)object : null;
    }
}
