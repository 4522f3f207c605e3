/*
 * Binds the two TextViews of an AdvisoryDetailsAdapter.ViewHolder. The constructor looks up the
 * ids text1 and text2 of Android's two-line item in the source view and assigns them to the
 * holder; unbind clears both fields and the target reference.
 */
package com.dalrera.dalrera.adapters;

import binding.util.ViewUtils;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

public class AdvisoryDetailsAdapter$ViewHolder_ViewBinding implements Unbinder {
  public AdvisoryDetailsAdapter.ViewHolder target;

  @UiThread
  public AdvisoryDetailsAdapter$ViewHolder_ViewBinding(AdvisoryDetailsAdapter.ViewHolder target, View source) {
    this.target = target;

    target.title = ViewUtils.findViewAsType(source, android.R.id.text1, "field 'title'", TextView.class);
    target.subtitle = ViewUtils.findViewAsType(source, android.R.id.text2, "field 'subtitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AdvisoryDetailsAdapter.ViewHolder target = this.target;
    // Because the first call nulls the target, a second unbind throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.subtitle = null;
  }
}
