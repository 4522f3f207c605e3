/*
 * Connects a text-entry feature row's views to its holder: its description label, EditText and
 * status icon. The constructor fills the holder's fields from the row view, and unbind nulls them
 * once.
 */
package com.dalrera.dalrera.adapters;

import binding.util.ViewUtils;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.dalrera.dalrera.R;

public class RulesetEvaluationAdapter$FlightFeatureFieldViewHolder_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by the first unbind.
   */
  public RulesetEvaluationAdapter.FlightFeatureFieldViewHolder target;

  @UiThread
  public RulesetEvaluationAdapter$FlightFeatureFieldViewHolder_ViewBinding(RulesetEvaluationAdapter.FlightFeatureFieldViewHolder target, View source) {
    this.target = target;

    // Each lookup names the holder field being filled and the view class it must be.
    target.descriptionTextView = ViewUtils.findView(source, R.id.description_text_view, "field 'descriptionTextView'", TextView.class);
    target.editText = ViewUtils.findView(source, R.id.edit_text, "field 'editText'", EditText.class);
    target.statusImageView = ViewUtils.findView(source, R.id.status_icon_image_view, "field 'statusImageView'", ImageView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    RulesetEvaluationAdapter.FlightFeatureFieldViewHolder target = this.target;
    // Only one unbind is allowed; target is nulled before the fields, so a repeat call throws
    // here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.descriptionTextView = null;
    target.editText = null;
    target.statusImageView = null;
  }
}
