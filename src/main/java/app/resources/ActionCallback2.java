/*
 * A single-method callback with no arguments and no result, so it can be supplied as a lambda.
 */
package app.resources;

public interface ActionCallback2 {
    void invoke();
}
