/*
 * Stand-in for the DJI Mobile SDK's dji.sdk.useraccount.UserAccountManager (the DJI SDK is a
 * device SDK that can't run here). A simulated DJI account, NOT_LOGGED_IN until a login. Logging
 * in stands for the user signing in on the DJI sign-in page (a plain stand-in: the sign-in always
 * goes through) and answers, on the main thread, the account's state: AUTHORIZED, or
 * NOT_AUTHORIZED when the stand-in control setAuthorized(false) says the account may not unlock
 * fly zones.
 */
package dji.sdk.useraccount;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import dji.common.useraccount.UserAccountState;
import dji.common.util.CommonCallbacks;

public class UserAccountManager {

    private static final UserAccountManager INSTANCE = new UserAccountManager();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile UserAccountState state = UserAccountState.NOT_LOGGED_IN;
    private volatile boolean authorized = true;

    private UserAccountManager() {
    }

    public static UserAccountManager getInstance() {
        return INSTANCE;
    }

    public UserAccountState getUserAccountState() {
        return state;
    }

    public void logIntoDJIUserAccount(Context context,
                                      final CommonCallbacks.CompletionCallbackWith<UserAccountState> callback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                state = authorized ? UserAccountState.AUTHORIZED : UserAccountState.NOT_AUTHORIZED;
                if (callback != null) {
                    callback.onSuccess(state);
                }
            }
        });
    }

    /** Stand-in control: whether the account may unlock fly zones; logs the account out. */
    public void setAuthorized(boolean authorized) {
        this.authorized = authorized;
        state = UserAccountState.NOT_LOGGED_IN;
    }
}
