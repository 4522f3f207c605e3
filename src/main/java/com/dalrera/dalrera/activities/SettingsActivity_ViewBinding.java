/*
 * Connects a SettingsActivity to its toolbar through c_2.c, given the layout id, a field
 * description and Toolbar as the expected class. unbind nulls the target reference and then the
 * field; a second call throws IllegalStateException because the reference is already null.
 */
package com.dalrera.dalrera.activities;

import a.c.c_2;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;

import com.dalrera.dalrera.R;

/**
 * Butterknife generated class
 *
 * @see SettingsActivity
 */
public class SettingsActivity_ViewBinding implements Unbinder {
    public SettingsActivity target;

    @UiThread
    public SettingsActivity_ViewBinding(SettingsActivity target, View source) {
        this.target = target;

        target.toolbar = c_2.c(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SettingsActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.toolbar = null;
    }
}
