/*
 * Receives a status code and message on the looper of the StatusDispatcher that wraps it.
 */
package app.looper;

public interface StatusListener {
    void onStatus(int status, String msg);
}
