/*
 * Looks up the rule description text view of one rule row by id and stores it in the holder's
 * descriptionTextView field. unbind nulls that field and clears target; calling unbind again
 * throws IllegalStateException because target is already null.
 */
package com.dalrera.dalrera.adapters;

import binding.util.ViewUtils;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.dalrera.dalrera.R;

public class RulesRecyclerViewAdapter$ViewHolder_ViewBinding implements Unbinder {
    public RulesRecyclerViewAdapter.ViewHolder target;

    @UiThread
    public RulesRecyclerViewAdapter$ViewHolder_ViewBinding(RulesRecyclerViewAdapter.ViewHolder target, View source) {
        this.target = target;

        target.descriptionTextView = ViewUtils.findRequiredViewAsType(source, R.id.rule_description_text_view, "field 'descriptionTextView'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        RulesRecyclerViewAdapter.ViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.descriptionTextView = null;
    }
}
