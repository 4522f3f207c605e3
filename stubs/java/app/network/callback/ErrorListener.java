/*
 * Stand-in for the product SDK's error listener: what a ResultCallback hands a failed request's
 * error to.
 */
package app.network.callback;

import com.dalrera.airmapsdk.DalreRaException;

public interface ErrorListener {

    void onError(DalreRaException e);
}
