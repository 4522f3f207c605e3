/*
 * Logging calls used across the package; both bodies are empty, so calls produce no output.
 */
package app.looper;

public final class Log {

    public static void error(Throwable e, String tag, Object... objects) {
    }

    public static void info(String tag, String msg) {
    }
}
