/*
 * Runs ActivityShot's single test through JUnitCore, with the first argument as the activity class
 * in place of -Dshow.activity, and prints each failure with its stack trace.
 */
package com.dalrera.dalrera.tools;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/** Starts one activity under Robolectric outside the test suite: see ActivityShot. */
public class ShowActivity {
    public static void main(String[] args) {
        if (args.length > 0) System.setProperty("show.activity", args[0]);
        Result r = JUnitCore.runClasses(ActivityShot.class);
        for (Failure f : r.getFailures()) {
            System.err.println(f.getTestHeader() + ": " + f.getMessage());
            System.err.println(f.getTrace());
        }
        // The exit code is 0 only if the test passed and was not skipped by an assumption, so a
        // missing activity name also exits 1.
        System.exit(r.wasSuccessful() && r.getAssumptionFailureCount() == 0 ? 0 : 1);
    }
}
