/*
 * Attaches the URL-opening click handler to the positive button once the dialog is showing,
 * because the button exists only then. Replacing the button's own listener means a click no longer
 * dismisses the dialog.
 */
package com.dalrera.dalrera;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

public class UpgradeDialogShowListener implements DialogInterface.OnShowListener {

    public final ForceUpgradeRunnable forceUpgradeRunnable;
    public final AlertDialog dialog;

    public UpgradeDialogShowListener(ForceUpgradeRunnable forceUpgradeRunnable, AlertDialog dialog) {
        this.forceUpgradeRunnable = forceUpgradeRunnable;
        this.dialog = dialog;
    }

    @Override
    public void onShow(DialogInterface dialogInterface) {
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new UpgradeButtonClickListener(this));
    }

}
