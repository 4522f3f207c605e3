/*
 * Stand-in for the product SDK's result callback: the answer of a request goes to onSuccess, an
 * error to the ErrorListener given to the constructor (none: the error is only logged).
 */
package app.network.callback;

import android.util.Log;

import com.dalrera.airmapsdk.DalreRaException;

public abstract class ResultCallback<T> {

    private final ErrorListener errorListener;

    public ResultCallback() {
        this(null);
    }

    public ResultCallback(ErrorListener errorListener) {
        this.errorListener = errorListener;
    }

    public abstract void onSuccess(T response);

    public void onError(DalreRaException e) {
        if (errorListener != null) {
            errorListener.onError(e);
        } else {
            Log.w("DalreRaSdk", "Request failed: " + e.getMessage());
        }
    }
}
