/*
 * Stand-in for the product SDK's success-only callback: the answer of a request goes to
 * onSuccess; an error is only logged by the SDK.
 */
package shared.core.sdk.network.callbacks;

public interface SuccessCallback<T> {

    void onSuccess(T response);
}
