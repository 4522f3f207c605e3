/*
 * Carries the auth retry count and interval from RtcmManager to Ndk's authRetrySet.
 */
package app.looper;

public class RetryPolicy {
    public int count;
    public int interval;
}
