/*
 * Connects a binary flight-feature row's views to its holder. The constructor finds the
 * description label, the no and yes toggle buttons and the status icon inside the row view and
 * stores them in the holder's fields. unbind sets those fields back to null.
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
import com.dalrera.airmapsdk.ui.views.ToggleButton;

public class RulesetEvaluationAdapter$FlightFeatureBinaryViewHolder_ViewBinding implements Unbinder {
  /**
   * Holds the holder until unbind; null afterwards, which is how a repeated unbind is detected.
   */
  public RulesetEvaluationAdapter.FlightFeatureBinaryViewHolder target;

  @UiThread
  public RulesetEvaluationAdapter$FlightFeatureBinaryViewHolder_ViewBinding(RulesetEvaluationAdapter.FlightFeatureBinaryViewHolder target, View source) {
    this.target = target;

    // Each lookup pairs a layout id with the holder field it fills and the class that field is
    // declared as.
    target.descriptionTextView = ViewUtils.findView(source, R.id.description_text_view, "field 'descriptionTextView'", TextView.class);
    target.noButton = ViewUtils.findView(source, R.id.no_button, "field 'noButton'", ToggleButton.class);
    target.yesButton = ViewUtils.findView(source, R.id.yes_button, "field 'yesButton'", ToggleButton.class);
    target.statusImageView = ViewUtils.findView(source, R.id.status_icon_image_view, "field 'statusImageView'", ImageView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    RulesetEvaluationAdapter.FlightFeatureBinaryViewHolder target = this.target;
    // A second call finds target null and throws. target is cleared before the fields, so the
    // check holds even for that first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.descriptionTextView = null;
    target.noButton = null;
    target.yesButton = null;
    target.statusImageView = null;
  }
}
