/*
 * Opens the upgrade URL on each positive-button click, reaching the context and URL through the
 * show listener and its runnable; the dialog stays open.
 */
package com.dalrera.dalrera;

import android.view.View;

public class UpgradeButtonClickListener implements View.OnClickListener {

    public final UpgradeDialogShowListener dialogShowListener;

    public UpgradeButtonClickListener(UpgradeDialogShowListener dialogShowListener) {
        this.dialogShowListener = dialogShowListener;
    }

    @Override
    public void onClick(View v) {
        UpdateChecker.openUpdateUrl(dialogShowListener.forceUpgradeRunnable.context, dialogShowListener.forceUpgradeRunnable.upgrade.url);
    }

}
