/*
 * Opens the upgrade URL on each positive-button click, reaching the context and URL through the
 * show listener and its runnable; cancel remains the way to close.
 */
package com.dalrera.dalrera;

import android.view.View;

public class SuggestButtonClickListener implements View.OnClickListener {

    public final SuggestDialogShowListener dialogShowListener;

    public SuggestButtonClickListener(SuggestDialogShowListener dialogShowListener) {
        this.dialogShowListener = dialogShowListener;
    }

    @Override
    public void onClick(View v) {
        UpdateChecker.openUpdateUrl(dialogShowListener.suggestUpgradeRunnable.context, dialogShowListener.suggestUpgradeRunnable.upgrade.url);
    }

}
