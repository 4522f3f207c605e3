/*
 * Connects a rule row's single description label to its holder. The constructor fills it, and
 * unbind clears it once, throwing if called again.
 */
package com.dalrera.dalrera.adapters;

import binding.util.ViewUtils;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.dalrera.dalrera.R;

public class RulesetEvaluationAdapter$RuleViewHolder_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind.
   */
  public RulesetEvaluationAdapter.RuleViewHolder target;

  @UiThread
  public RulesetEvaluationAdapter$RuleViewHolder_ViewBinding(RulesetEvaluationAdapter.RuleViewHolder target, View source) {
    this.target = target;

    // The id, field name and TextView class go to ViewUtils.findView together.
    target.descriptionTextView = ViewUtils.findView(source, R.id.description_text_view, "field 'descriptionTextView'", TextView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    RulesetEvaluationAdapter.RuleViewHolder target = this.target;
    // Target is nulled before the field, so a second unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.descriptionTextView = null;
  }
}
