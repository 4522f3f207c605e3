/*
 * Stand-in for the DJI UX SDK's dji.ux.widget.MapWidget (a map renderer, not rebuilt here; this
 * class replaces the AAR's on the class path). Holds the DJI account login button and the
 * self-unlock of fly zones that dji/ux/widget/LoginClickListener drives; draws no map.
 * Stand-in control: tapLockedFlyZone (the user taps a locked fly zone on the map).
 */
package dji.ux.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import java.util.ArrayList;

import dji.common.error.DJIError;
import dji.common.flightcontroller.flyzone.FlyZoneInformation;
import dji.common.useraccount.UserAccountState;
import dji.common.util.CommonCallbacks;
import dji.sdk.sdkmanager.DJISDKManager;
import dji.sdk.useraccount.UserAccountManager;
import dji.ux.R;

public class MapWidget extends FrameLayout {

    private final Button buttonLogin;

    public MapWidget(Context context) {
        super(context);
        buttonLogin = new Button(context);
        buttonLogin.setText(R.string.user_log_in_button);
        addView(buttonLogin);
        handleLoginIndicatorVisibility();
    }

    /** Stand-in control: asks the user to log in to the DJI account to unlock the zone. */
    public void tapLockedFlyZone(FlyZoneInformation information) {
        new AlertDialog.Builder(getContext())
                .setTitle(R.string.fly_zone_self_unlock)
                .setMessage(R.string.self_fly_zone_login_requirement)
                .setPositiveButton(R.string.user_log_in_button, new LoginClickListener(this, information))
                .setNegativeButton(R.string.app_cancel, null)
                .show();
    }

    void unlockFlyZone(FlyZoneInformation information) {
        ArrayList<Integer> ids = new ArrayList<Integer>();
        ids.add(information.getFlyZoneID());
        DJISDKManager.getInstance().getFlyZoneManager().unlockFlyZones(ids, new CommonCallbacks.CompletionCallback<DJIError>() {
            @Override
            public void onResult(DJIError error) {
                showSingleButtonDialog(getResources().getString(R.string.fly_zone_unlock), error == null
                        ? getResources().getString(R.string.aircraft_unlocked_successfully) : error.getDescription());
            }
        });
    }

    void handleLoginIndicatorVisibility() {
        buttonLogin.setVisibility(UserAccountManager.getInstance().getUserAccountState() == UserAccountState.AUTHORIZED
                ? View.GONE : View.VISIBLE);
    }

    void showSingleButtonDialog(String title, String message) {
        new AlertDialog.Builder(getContext()).setTitle(title).setMessage(message)
                .setPositiveButton(R.string.app_ok, null).show();
    }
}
