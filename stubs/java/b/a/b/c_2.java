/*
 * Stand-in for the product SDK's sign-in check under its obfuscated name: c(context) is true while
 * a pilot is signed in.
 */
package b.a.b;

import android.content.Context;

import lib.sdk.core.network.services.ApiClient;

public class c_2 {

    public static boolean c(Context context) {
        return ApiClient.isLoggedIn();
    }
}
