/*
 * Stand-in for the product SDK's request callback. The SDK answers every request with onSuccess
 * or onError; callers that name them onBriefing and onFailure get the same answers.
 */
package sdk.network.callback;

import com.dalrera.airmapsdk.DalreRaException;

public abstract class ApiCallback<T> {

    public void onSuccess(T response) {
        onBriefing(response);
    }

    public void onError(DalreRaException e) {
        onFailure(e);
    }

    public void onBriefing(T response) {
    }

    public void onFailure(DalreRaException e) {
    }
}
