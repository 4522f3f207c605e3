/*
 * Acts as the snackbar's retry action: a click reruns the fragment's onRefresh, which loads
 * current or past flights again through the same callback.
 */
package com.dalrera.dalrera.fragments;

import android.view.View;

public class RetryClickListener implements View.OnClickListener {

    public final ErrorSnackbarRunnable errorRunnable;

    public RetryClickListener(ErrorSnackbarRunnable errorRunnable) {
        this.errorRunnable = errorRunnable;
    }

    @Override
    public void onClick(View view) {
        errorRunnable.callback.fragment.onRefresh();
    }
}
