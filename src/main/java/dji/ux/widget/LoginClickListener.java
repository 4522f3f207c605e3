package dji.ux.widget;

import android.content.DialogInterface;

import dji.common.error.DJIError;
import dji.common.flightcontroller.flyzone.FlyZoneInformation;
import dji.common.useraccount.UserAccountState;
import dji.common.util.CommonCallbacks;
import dji.sdk.useraccount.UserAccountManager;
import dji.ux.R;

/**
 * Dialog click listener for a Fly Zone restriction that logs the user into their DJI Account
 * and unlocks the fly zone once authorized.
 */
public class LoginClickListener implements DialogInterface.OnClickListener {
    /**
     * Every callback posts its UI work through the widget, which queues it while the widget is
     * detached from a window.
     */
    private final MapWidget widget;
    private final FlyZoneInformation flyZoneInformation;

    /**
     * Creates an instance of a LoginClickListener
     *
     * @param widget The Map Widget displaying the fly zone that should be unlocked
     * @param information The fly zone to be unlocked if they return successful.
     */
    public LoginClickListener(MapWidget widget, FlyZoneInformation information) {
        this.widget = widget;
        flyZoneInformation = information;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Login results can arrive off the main thread, so all UI work is posted to the widget.
        UserAccountManager.getInstance().logIntoDJIUserAccount(widget.getContext(),
                new CommonCallbacks.CompletionCallbackWith<UserAccountState>() {
                    @Override
                    public void onSuccess(final UserAccountState userAccountState) {
                        widget.post(new Runnable() {
                            @Override
                            public void run() {
                                // A successful login call alone does not unlock the zone. The
                                // account must also be in the AUTHORIZED state; any other state
                                // shows the login-failed message.
                                if (userAccountState == UserAccountState.AUTHORIZED) {
                                    widget.unlockFlyZone(flyZoneInformation);
                                    // Refreshes the login indicator now that the account state has
                                    // changed.
                                    widget.handleLoginIndicatorVisibility();
                                } else {
                                    widget.showSingleButtonDialog(widget.getResources().getString(R.string.error),
                                            widget.getResources().getString(R.string.fly_zone_login_failed));
                                }
                            }
                        });
                    }

                    @Override
                    public void onFailure(DJIError error) {
                        widget.post(new Runnable() {
                            @Override
                            public void run() {
                                // The SDK call itself failed, which is a different case from a
                                // non-authorized account, so a separate message is shown.
                                widget.showSingleButtonDialog(widget.getResources().getString(R.string.error),
                                        widget.getResources().getString(R.string.fly_zone_login_failed_error));
                            }
                        });
                    }
                });
    }
}
