/*
 * Runs on the main thread to add a cancel button to the shared builder, then builds and shows a
 * dismissable upgrade dialog whose positive button is wired by SuggestDialogShowListener. The
 * cancel button's null listener keeps its default behaviour of dismissing the dialog.
 */
package com.dalrera.dalrera;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

public final class SuggestUpgradeRunnable implements Runnable {

    public final AlertDialog.Builder builder;
    public final Context context;
    public final UpdateChecker.Upgrade upgrade;

    public SuggestUpgradeRunnable(AlertDialog.Builder builder, Context context, UpdateChecker.Upgrade upgrade) {
        this.builder = builder;
        this.context = context;
        this.upgrade = upgrade;
    }

    @Override
    public void run() {
        builder.setNegativeButton(android.R.string.cancel, null);
        final AlertDialog dialog = builder.create();
        dialog.setOnShowListener(new SuggestDialogShowListener(this, dialog));
        dialog.show();
    }

}
