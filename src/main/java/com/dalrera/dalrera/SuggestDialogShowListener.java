/*
 * Attaches the URL-opening click handler to the positive button once the dialog is showing,
 * because the button exists only then. Replacing the button's own listener means that click no
 * longer dismisses the dialog.
 */
package com.dalrera.dalrera;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

public class SuggestDialogShowListener implements DialogInterface.OnShowListener {

    public final SuggestUpgradeRunnable suggestUpgradeRunnable;
    public final AlertDialog dialog;

    public SuggestDialogShowListener(SuggestUpgradeRunnable suggestUpgradeRunnable, AlertDialog dialog) {
        this.suggestUpgradeRunnable = suggestUpgradeRunnable;
        this.dialog = dialog;
    }

    @Override
    public void onShow(DialogInterface dialogInterface) {
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new SuggestButtonClickListener(this));
    }
}
