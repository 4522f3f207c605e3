/*
 * A single-method callback with no arguments, so it can be supplied as a lambda.
 */
package app.resources;

public interface DismissCallback {
    void onDismissed();
}
