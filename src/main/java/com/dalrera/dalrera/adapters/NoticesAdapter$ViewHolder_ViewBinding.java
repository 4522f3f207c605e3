/*
 * Looks up the notice text view of one notices row by id and stores it in the holder's notice
 * field; unbind nulls that field and clears target, so a second unbind throws
 * IllegalStateException.
 */
package com.dalrera.dalrera.adapters;

import binding.util.ViewUtils;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.dalrera.dalrera.R;

public class NoticesAdapter$ViewHolder_ViewBinding implements Unbinder {
    public NoticesAdapter.ViewHolder target;

    @UiThread
    public NoticesAdapter$ViewHolder_ViewBinding(NoticesAdapter.ViewHolder target, View source) {
        this.target = target;

        target.notice = ViewUtils.findRequiredViewAsType(source, R.id.authority_notice_textview, "field 'notice'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        NoticesAdapter.ViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.notice = null;
    }
}
