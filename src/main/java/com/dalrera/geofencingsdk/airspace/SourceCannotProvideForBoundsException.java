/*
 * Checked exception whose message is always the same fixed text about bounds a source cannot
 * serve.
 */
package com.dalrera.geofencingsdk.airspace;

public class SourceCannotProvideForBoundsException extends Exception {

    public SourceCannotProvideForBoundsException() {
        super("Source cannot provide airspaces for this bounds");
    }

}
