/*
 * Stand-in for the DJI Mobile SDK's dji.sdk.useraccount.UserAccountManager (the DJI SDK is a
 * device SDK that can't run here). A simulated DJI account: logging in answers on the main thread
 * that the account is AUTHORIZED. Its only caller is dji/ux/widget/LoginClickListener, which is
 * left out of the build (see README).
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

    private UserAccountManager() {
    }

    public static UserAccountManager getInstance() {
        return INSTANCE;
    }

    public void logIntoDJIUserAccount(Context context,
                                      final CommonCallbacks.CompletionCallbackWith<UserAccountState> callback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onSuccess(UserAccountState.AUTHORIZED);
                }
            }
        });
    }
}
