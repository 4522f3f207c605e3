/*
 * Turns the outcome of a camera action into dialogs. On failure it shows the busy-title string
 * joined with a detail message. On success it shows the success string in a type-4 dialog, which
 * hides the left button.
 */
package dji.ux.util;

import android.content.Context;

import androidx.annotation.NonNull;

import dji.common.error.DJIError;
import dji.keysdk.CameraKey;
import dji.keysdk.KeyManager;
import dji.keysdk.callback.ActionCallback;
import dji.ux.R;

public final class FormatResultCallback implements ActionCallback {

    @NonNull
    public final Context context;

    public FormatResultCallback(@NonNull Context context) {
        this.context = context;
    }

    @Override
    public void onFailure(@NonNull DJIError djiError) {
        String message = djiError.getDescription();
        Boolean sdcardIsConnectedToPc = (Boolean) KeyManager.getInstance()
                .getValue(CameraKey.create(CameraKey.SDCARD_IS_CONNECTED_TO_PC));
        // The key may have no cached value, which is treated as not connected, so the SDK error's
        // description is kept.
        if (sdcardIsConnectedToPc == null) {
            sdcardIsConnectedToPc = false;
        }
        if (sdcardIsConnectedToPc) {
            message = context.getString(R.string.camera_format_sd_usb_connect);
        }
        DialogHelper.showResDialog(context, R.string.camera_format_sd_card_busy_title, message);
    }

    @Override
    public void onSuccess() {
        DialogHelper.showTypedResDialog(
                context,
                4,
                R.string.camera_format_sd_card_success,
                "");
    }
}
