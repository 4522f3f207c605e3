/*
 * Every call ends in one of five android.util.Log levels under one tag. The long names and aliases
 * forward to debug, info or error, so a change there reaches them too; logException alone calls
 * Log.e directly.
 */
package logging.core;

import android.util.Log;

/**
 * The app's logger: formats a message with String.format when arguments are given and writes it
 * to the device log. Each level has a short and a long name (info / logInfo …).
 */
public final class AppLog {

    private static final String TAG = "DalreRa";

    /**
     * Only static methods; no instance is ever made.
     */
    private AppLog() {
    }

    /**
     * With no arguments the message passes through untouched, so a lone percent sign needs no
     * escaping; with arguments a malformed pattern makes String.format throw.
     */
    private static String format(String message, Object... args) {
        return args == null || args.length == 0 ? message : String.format(message, args);
    }

    public static void debug(String message, Object... args) {
        Log.d(TAG, format(message, args));
    }

    public static void logDebug(String message, Object... args) {
        debug(message, args);
    }

    public static void info(String message, Object... args) {
        Log.i(TAG, format(message, args));
    }

    public static void logInfo(String message, Object... args) {
        info(message, args);
    }

    public static void log(String message, Object... args) {
        info(message, args);
    }

    public static void warn(String message, Object... args) {
        Log.w(TAG, format(message, args));
    }

    public static void warn(Throwable t, String message, Object... args) {
        Log.w(TAG, format(message, args), t);
    }

    public static void error(String message, Object... args) {
        Log.e(TAG, format(message, args));
    }

    public static void error(Throwable t, String message, Object... args) {
        Log.e(TAG, format(message, args), t);
    }

    /**
     * Logs at error level with the throwable, the same as exception and logError.
     */
    public static void d(Throwable t, String message, Object... args) {
        error(t, message, args);
    }

    public static void exception(Throwable t, String message, Object... args) {
        error(t, message, args);
    }

    public static void logError(Throwable t, String message, Object... args) {
        error(t, message, args);
    }

    /**
     * String.valueOf turns a null message into the text "null", so Log.e always gets a string.
     */
    public static void logException(Throwable t) {
        Log.e(TAG, String.valueOf(t.getMessage()), t);
    }

    public static void wtf(String message, Object... args) {
        Log.wtf(TAG, format(message, args));
    }
}
