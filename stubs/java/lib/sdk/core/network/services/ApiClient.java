/*
 * Stand-in for the product SDK's client facade, the one static entry point the app calls under
 * many names. The SDK's server can't be had, so the facade answers in-process from SdkStore.
 */
package lib.sdk.core.network.services;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

public class ApiClient {

    private static final String TAG = "DalreRaSdk";

    private static SdkStore store;
    private static String authToken;
    private static boolean logging;

    /**
     * Opens the store and resumes the session of the given access token (empty when signed out).
     */
    public static void init(Context context, String authToken, boolean enableLogging) {
        store = SdkStore.open(context.getApplicationContext());
        ApiClient.authToken = authToken;
        logging = enableLogging;
        log("init, signed in: %s", !TextUtils.isEmpty(getUserId()));
    }

    /** The id of the signed-in pilot, or an empty string. */
    public static String getUserId() {
        String pilotId = TextUtils.isEmpty(authToken) ? null : store.data.sessions.get(authToken);
        return pilotId == null ? "" : pilotId;
    }

    private static void log(String message, Object... args) {
        if (logging) {
            Log.i(TAG, String.format(message, args));
        }
    }
}
