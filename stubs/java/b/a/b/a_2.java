/*
 * Stand-in for the product SDK's analytics helper under its obfuscated name: events and errors go
 * to the app's analytics hub, com.app.core.ErrorReporter.
 */
package b.a.b;

import com.app.core.ErrorReporter;

public class a_2 {

    /** An event: category, action, label. */
    public static void c(String category, String action, String label) {
        ErrorReporter.logEvent(category, action, label);
    }

    /** An event with a value. */
    public static void e(String category, String action, String label, String value) {
        ErrorReporter.logEvent(category, action, label, value);
    }

    /** An error. */
    public static void f(Exception e) {
        ErrorReporter.report(e);
    }
}
