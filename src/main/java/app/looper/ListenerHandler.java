/*
 * Generic bridge that posts status and data from any thread as messages to a Handler on the given
 * looper, then calls onStatus or onData on that looper's thread. Subclasses override those hooks
 * to reach their listener. Message code 1 carries a status in arg1 and text in obj; code 2 carries
 * the data object.
 */
package app.looper;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class ListenerHandler<Listener, Data> implements Handler.Callback {
    protected Listener listener;
    private Handler handler;

    protected ListenerHandler(Listener listener, Looper looper) {
        this.handler = new Handler(looper, this);
        this.listener = listener;
    }

    public Listener getListener() {
        return this.listener;
    }

    public void sendStatus(int status, String msg) {
        Message.obtain(this.handler, 1, status, 0, msg).sendToTarget();
    }

    public void sendData(Data data) {
        Message.obtain(this.handler, 2, data).sendToTarget();
    }

    public boolean handleMessage(Message message) {
        switch (message.what) {
            case 1:
                onStatus(message.arg1, LooperUtils.asString(message.obj));
                break;
            case 2:
                onData((Data) message.obj);
                break;
        }
        // Returning false lets the Handler also run its own handleMessage after this callback.
        return false;
    }

    public void onStatus(int status, String msg) {
    }

    public void onData(Data data) {
    }
}
