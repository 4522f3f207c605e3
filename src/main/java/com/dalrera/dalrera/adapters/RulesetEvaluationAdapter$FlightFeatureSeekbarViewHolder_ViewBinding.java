/*
 * Connects a seek-bar feature row's views to its holder: its description and value labels, the
 * SeekBar and the status icon. The constructor fills the four fields from the row view, and unbind
 * clears them and the stored target.
 */
package com.dalrera.dalrera.adapters;

import binding.util.ViewUtils;

import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.dalrera.dalrera.R;

public class RulesetEvaluationAdapter$FlightFeatureSeekbarViewHolder_ViewBinding implements Unbinder {
  /**
   * Null after unbind; the next unbind checks this.
   */
  public RulesetEvaluationAdapter.FlightFeatureSeekbarViewHolder target;

  @UiThread
  public RulesetEvaluationAdapter$FlightFeatureSeekbarViewHolder_ViewBinding(RulesetEvaluationAdapter.FlightFeatureSeekbarViewHolder target, View source) {
    this.target = target;

    // Each call gets the id of the view to find, the name of the holder field it fills, and the
    // class expected for that field.
    target.descriptionTextView = ViewUtils.findView(source, R.id.description_text_view, "field 'descriptionTextView'", TextView.class);
    target.valueTextView = ViewUtils.findView(source, R.id.value_text_view, "field 'valueTextView'", TextView.class);
    target.seekBar = ViewUtils.findView(source, R.id.seekbar, "field 'seekBar'", SeekBar.class);
    target.statusImageView = ViewUtils.findView(source, R.id.status_icon_image_view, "field 'statusImageView'", ImageView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    RulesetEvaluationAdapter.FlightFeatureSeekbarViewHolder target = this.target;
    // Repeated unbind throws, because target was already set to null by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.descriptionTextView = null;
    target.valueTextView = null;
    target.seekBar = null;
    target.statusImageView = null;
  }
}
