/*
 * Connects a plain text feature row's description label and status icon to its holder. The
 * constructor fills both fields from the row view, and unbind sets them back to null a single
 * time.
 */
package com.dalrera.dalrera.adapters;

import binding.util.ViewUtils;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.dalrera.dalrera.R;

public class RulesetEvaluationAdapter$FlightFeatureTextViewHolder_ViewBinding implements Unbinder {
  /**
   * Remains set until unbind clears it.
   */
  public RulesetEvaluationAdapter.FlightFeatureTextViewHolder target;

  @UiThread
  public RulesetEvaluationAdapter$FlightFeatureTextViewHolder_ViewBinding(RulesetEvaluationAdapter.FlightFeatureTextViewHolder target,
      View source) {
    this.target = target;

    // The id, field name and expected class are passed for each of the two lookups.
    target.descriptionTextView = ViewUtils.findView(source, R.id.description_text_view, "field 'descriptionTextView'", TextView.class);
    target.statusImageView = ViewUtils.findView(source, R.id.status_icon_image_view, "field 'statusImageView'", ImageView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    RulesetEvaluationAdapter.FlightFeatureTextViewHolder target = this.target;
    // A null target means unbind already ran, so a second call throws instead of clearing
    // anything.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.descriptionTextView = null;
    target.statusImageView = null;
  }
}
