/*
 * Stand-in for the DJI Mobile SDK's dji.sdk.useraccount.UserAccountManager (the DJI SDK is a
 * device SDK that can't run here). A simulated DJI account: logging in answers on the main thread
 * with the simulated login result (AUTHORIZED unless a test sets another state or an error);
 * logging out returns to NOT_LOGGED_IN.
 */
package dji.sdk.useraccount;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import dji.common.error.DJIError;
import dji.common.useraccount.UserAccountState;
import dji.common.util.CommonCallbacks;

public class UserAccountManager {

    private static final UserAccountManager INSTANCE = new UserAccountManager();

    private volatile UserAccountState state = UserAccountState.NOT_LOGGED_IN;
    private volatile UserAccountState loginResult = UserAccountState.AUTHORIZED;
    private volatile DJIError loginError;
    private Handler mainHandler;

    private UserAccountManager() {
    }

    public static UserAccountManager getInstance() {
        return INSTANCE;
    }

    public void logIntoDJIUserAccount(Context context,
                                      final CommonCallbacks.CompletionCallbackWith<UserAccountState> callback) {
        handler().post(new Runnable() {
            @Override
            public void run() {
                DJIError error = loginError;
                if (error != null) {
                    if (callback != null) callback.onFailure(error);
                    return;
                }
                state = loginResult;
                if (callback != null) callback.onSuccess(state);
            }
        });
    }

    @SuppressWarnings("unchecked")
    public void logoutOfDJIUserAccount(CommonCallbacks.CompletionCallback callback) {
        state = UserAccountState.NOT_LOGGED_IN;
        if (callback != null) {
            callback.onResult(null);
        }
    }

    public UserAccountState getUserAccountState() {
        return state;
    }

    // Stand-in controls

    /** The state a successful login ends in (default AUTHORIZED). */
    public void setSimulatedLoginResult(UserAccountState result) {
        this.loginResult = result;
    }

    /** Makes logins fail with this error; null lets them succeed again. */
    public void setSimulatedLoginError(DJIError error) {
        this.loginError = error;
    }

    /** Back to logged out, with logins succeeding as AUTHORIZED. */
    public void reset() {
        state = UserAccountState.NOT_LOGGED_IN;
        loginResult = UserAccountState.AUTHORIZED;
        loginError = null;
    }

    private synchronized Handler handler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }
}
