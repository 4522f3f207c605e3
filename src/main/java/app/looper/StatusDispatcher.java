package app.looper;

/**
 * Forwards status messages to the wrapped StatusListener on the handler's looper.
 */
public class StatusDispatcher extends ListenerHandler<StatusListener, Object> {
    @Override
    public void onStatus(int status, String msg) {
        super.onStatus(status, msg);
        this.listener.onStatus(status, msg);
    }


    protected StatusDispatcher() {
        super(null, null);
    }
}
