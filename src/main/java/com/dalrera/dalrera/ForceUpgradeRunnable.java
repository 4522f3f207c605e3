/*
 * Runs on the main thread to build and show an upgrade dialog that back presses and outside
 * touches cannot close, then lets UpgradeDialogShowListener wire its positive button. The stored
 * context and upgrade are read later through that listener chain.
 */
package com.dalrera.dalrera;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

public final class ForceUpgradeRunnable implements Runnable {

    public final AlertDialog.Builder builder;
    public final Context context;
    public final UpdateChecker.Upgrade upgrade;

    public ForceUpgradeRunnable(AlertDialog.Builder builder, Context context, UpdateChecker.Upgrade upgrade) {
        this.builder = builder;
        this.context = context;
        this.upgrade = upgrade;
    }

    @Override
    public void run() {
        final AlertDialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnShowListener(new UpgradeDialogShowListener(this, dialog));
        dialog.show();
    }

}
