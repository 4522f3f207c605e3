package app.looper;

/**
 * Receives the native engine's status events (account, plan and network events).
 */
public interface NdkEventListener {
    void onStatus(int status, String msg);
}
