/*
 * Binds the activity's toolbar field to the view with id toolbar, failing if that view is absent
 * or of another type, and clears the field again in unbind.
 */
package com.dalrera.dalrera.activities;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalrera.dalrera.R;

public class AdvisoriesActivity_ViewBinding implements Unbinder {

    public AdvisoriesActivity target;

    @UiThread
    public AdvisoriesActivity_ViewBinding(AdvisoriesActivity target, View source) {
        this.target = target;

        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        AdvisoriesActivity target = this.target;
        // A second unbind finds target already null and throws, so each binding can be released
        // only once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.toolbar = null;
    }

}
