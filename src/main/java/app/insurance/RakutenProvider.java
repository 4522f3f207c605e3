/*
 * Lazily created singleton provider whose host name "rakuten" equals the remote-config value
 * checkAvailability switches on. It never authorizes, and it builds web URLs by appending the path
 * to a fixed form address.
 */
package app.insurance;

import android.content.Context;

import androidx.annotation.Nullable;

public class RakutenProvider extends InsuranceProvider {

    private static RakutenProvider instance;

    private RakutenProvider() {

    }

    public static RakutenProvider getInstance() {
        if (instance == null) {
            instance = new RakutenProvider();
        }
        return instance;
    }

    @Override
    public String getHost() {
        return "rakuten";
    }

    @Override
    public String getAppId() {
        return null;
    }

    @Override
    public String getBaseUrl() {
        return null;
    }

    /**
     * Always answers false synchronously, so checkHasPolicy yields false while this provider is
     * selected.
     */
    @Override
    public void ensureAuthorized(Context context, Callback2<Boolean> callback) {
        callback.onSuccess(false);
    }

    @Override
    public String buildWebUrl(Context context, @Nullable String path) {
        return "https://forms.example/to/FORM_ID/" + path;
    }
}
