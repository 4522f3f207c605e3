/*
 * Connects a RulesetEvaluationActivity to its toolbar and details list: the constructor assigns
 * both fields from c_2.c, given the layout id, a field description and the view class, and unbind
 * nulls them again. unbind may run only once; it clears the target reference first, so a second
 * call throws IllegalStateException.
 */
package com.dalrera.dalrera.activities;

import a.c.c_2;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.dalrera.dalrera.R;

/**
 * Butterknife generated class
 *
 * @see RulesetEvaluationActivity
 */
public class RulesetEvaluationActivity_ViewBinding implements Unbinder {
    public RulesetEvaluationActivity target;

    @UiThread
    public RulesetEvaluationActivity_ViewBinding(RulesetEvaluationActivity target, View source) {
        this.target = target;

        target.toolbar = c_2.c(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.detailsRecyclerView = c_2.c(source, R.id.details_recycler_view, "field 'detailsRecyclerView'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        RulesetEvaluationActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.toolbar = null;
        target.detailsRecyclerView = null;
    }
}
