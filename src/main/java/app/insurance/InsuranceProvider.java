/*
 * Base contract for an insurance back end built on ApiClient. Subclasses must supply the host,
 * authorization and web URL building. Readiness checks and drone lookups have defaults that report
 * ready at once or do nothing.
 */
package app.insurance;

import android.content.Context;

import androidx.annotation.Nullable;

import app.util2.ApiClient;

import java.util.List;

abstract public class InsuranceProvider extends ApiClient {

    public abstract String getHost();

    abstract public void ensureAuthorized(Context context, Callback2<Boolean> callback);

    public abstract String buildWebUrl(Context context, @Nullable String path);


    // Derived class may need to override one or more of the following

    public void checkReady(Callback2<Boolean> callback) {
        callback.onSuccess(true);
    }

    /**
     * The default never calls the callback, so a caller waiting on a result gets none unless a
     * subclass overrides this.
     */
    public void getDrone(String droneId, Callback2<InsuredAircraft> callback) {
    }

    public void getDrones(Callback2<List<InsuredAircraft>> callback) {
    }

    abstract public static class Callback2<T> {
        public abstract void onSuccess(T data);

        /**
         * Errors are silently dropped unless a subclass overrides onError; only onSuccess must be
         * implemented.
         */
        public void onError(Exception e) {
        }
    }

}
