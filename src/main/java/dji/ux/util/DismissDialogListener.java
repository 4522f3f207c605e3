package dji.ux.util;

import android.content.DialogInterface;

import dji.ux.internal.SlidingDialog;

/**
 * A dialog event listener that dismisses a dialog when any button is pressed, and does nothing when
 * a checkbox state changes. This can be used for normal dialogs that should be dismissed when a
 * button is clicked.
 */
public final class DismissDialogListener implements SlidingDialog.OnEventListener {

    @Override
    public void onLeftBtnClick(final DialogInterface dia, final int flag) {
        dia.dismiss();
    }

    @Override
    public void onRightBtnClick(final DialogInterface dia, final int flag) {
        dia.dismiss();
    }

    @Override
    public void onCbChecked(final DialogInterface dia, final boolean isChecked, final int cbID) {
        // Do nothing.
    }
}
