/*
 * Stand-in for the obfuscated logging library the code calls as m.a.a_2 (a Timber-style static
 * logger). Messages are formatted with String.format when arguments are given and written to
 * android.util.Log under the tag "DalreRa".
 */
package m.a;

import android.util.Log;

public final class a_2 {

    private static final String TAG = "DalreRa";

    private a_2() {
    }

    private static String format(String message, Object... args) {
        return args == null || args.length == 0 ? message : String.format(message, args);
    }

    /** Verbose. */
    public static void a(String message, Object... args) {
        Log.v(TAG, format(message, args));
    }

    /** Debug. */
    public static void b(String message, Object... args) {
        Log.d(TAG, format(message, args));
    }

    /** Error without a message. */
    public static void c(Throwable t) {
        Log.e(TAG, String.valueOf(t.getMessage()), t);
    }

    /** Error with a message. */
    public static void d(Throwable t, String message, Object... args) {
        Log.e(TAG, format(message, args), t);
    }

    /** Info. */
    public static void f(String message, Object... args) {
        Log.i(TAG, format(message, args));
    }

    /** Warning. */
    public static void g(String message, Object... args) {
        Log.w(TAG, format(message, args));
    }

    /** Info. */
    public static void i(String message, Object... args) {
        Log.i(TAG, format(message, args));
    }

    /** Warning with a throwable. */
    public static void j(Throwable t, String message, Object... args) {
        Log.w(TAG, format(message, args), t);
    }
}
