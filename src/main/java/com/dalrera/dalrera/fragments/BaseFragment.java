/*
 * Shared helpers for fragments: a liveness check used before touching views from asynchronous
 * callbacks, an orientation test, and two one-button alert dialogs.
 */
package com.dalrera.dalrera.fragments;

import android.content.res.Configuration;

import androidx.annotation.StringRes;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

public class BaseFragment extends Fragment {

    public boolean isActive() {
        // True only when attached to an activity that is neither finishing nor destroyed, while
        // the fragment is resumed and not detached; a paused fragment reports false.
        return (getActivity() != null) && !getActivity().isFinishing() && !getActivity().isDestroyed() && isResumed() && !isDetached();
    }

    public boolean isLandscape() {
        int orientation = getResources().getConfiguration().orientation;
        return (orientation == Configuration.ORIENTATION_LANDSCAPE);
    }

    public void showMessageDialog(@StringRes int resId) {
        // The null listener means the OK button simply dismisses the dialog.
        new AlertDialog.Builder(getActivity())
                .setMessage(resId)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    public void showTitledMessageDialog(@StringRes int titleId, String message) {
        new AlertDialog.Builder(getActivity())
                .setTitle(titleId)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
