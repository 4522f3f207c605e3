/*
 * Stand-in for the DJI Mobile SDK's dji.log.DJILog (the DJI SDK is a device SDK that can't run
 * here). Writes the SDK's debug and error log lines to android.util.Log, formatting the message
 * with its arguments when there are any.
 */
package dji.log;

import android.util.Log;

import java.util.IllegalFormatException;

public class DJILog {

    private static final String DEFAULT_TAG = "DJILog";

    private DJILog() {
    }

    public static void d(String tag, String msg, Object... args) {
        Log.d(tagOf(tag), format(msg, args));
    }

    public static void d(String msg, Object... args) {
        Log.d(DEFAULT_TAG, format(msg, args));
    }

    /** The SDK's variant that may also save the line to a file; only the log line is kept here. */
    public static void d(String tag, String msg, boolean saveToFile, boolean printStack) {
        Log.d(tagOf(tag), String.valueOf(msg));
    }

    public static void e(String tag, String msg, Object... args) {
        Log.e(tagOf(tag), format(msg, args));
    }

    private static String tagOf(String tag) {
        return tag == null || tag.isEmpty() ? DEFAULT_TAG : tag;
    }

    private static String format(String msg, Object[] args) {
        if (msg == null) {
            return "null";
        }
        if (args == null || args.length == 0) {
            return msg;
        }
        try {
            return String.format(msg, args);
        } catch (IllegalFormatException e) {
            StringBuilder sb = new StringBuilder(msg);
            for (Object arg : args) {
                sb.append(' ').append(arg);
            }
            return sb.toString();
        }
    }
}
