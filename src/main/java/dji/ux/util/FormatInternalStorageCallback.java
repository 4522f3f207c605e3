/*
 * Reports the result of an internal-storage format action as a dialog. Success shows a fixed
 * success message; failure shows a busy-titled dialog whose body is the SDK error's description.
 */
package dji.ux.util;

import android.content.Context;

import androidx.annotation.NonNull;

import dji.common.error.DJIError;
import dji.keysdk.callback.ActionCallback;
import dji.ux.R;

public final class FormatInternalStorageCallback implements ActionCallback {

    /**
     * Context in which both dialogs are shown; this callback holds it until the action completes.
     */
    public final Context context;

    public FormatInternalStorageCallback(Context context) {
        this.context = context;
    }

    @Override
    public void onSuccess() {
        DialogHelper.showTypedResDialog(this.context, 4, R.string.camera_format_internal_storage_success, "");
    }

    @Override
    public void onFailure(@NonNull DJIError error) {
        String description = error.getDescription();
        DialogHelper.showResDialog(this.context, R.string.camera_format_internal_storage_busy_title, description);
    }
}
