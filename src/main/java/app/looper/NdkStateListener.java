package app.looper;

/**
 * Receives the native engine's state changes (code and message; -1 carries a load error).
 */
public interface NdkStateListener {
    void onStatusChanged(int status, String msg);
}
