/*
 * Connects a flight feature row's description, value and info button to the holder by view id. It
 * releases them on unbind so the holder no longer references the row's views.
 */
package com.dalrera.dalrera.adapters;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalrera.dalrera.R;

public class FlightPlanSummaryAdapter$FlightFeatureViewHolder_ViewBinding implements Unbinder {
  public FlightPlanSummaryAdapter$FlightFeatureViewHolder holder;

  @UiThread
  public FlightPlanSummaryAdapter$FlightFeatureViewHolder_ViewBinding(FlightPlanSummaryAdapter$FlightFeatureViewHolder holder,
      View source) {
    this.holder = holder;

    // Each lookup throws at construction if the id is missing from source, naming the field in the
    // message.
    holder.descriptionTextView = Utils.findRequiredViewAsType(source, R.id.description_text_view, "field 'descriptionTextView'", TextView.class);
    holder.valueTextView = Utils.findRequiredViewAsType(source, R.id.value_text_view, "field 'valueTextView'", TextView.class);
    holder.infoButton = Utils.findRequiredViewAsType(source, R.id.info_button, "field 'infoButton'", ImageButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FlightPlanSummaryAdapter$FlightFeatureViewHolder holder = this.holder;
    // unbind works only once: the first call sets holder to null, and any later call throws
    // IllegalStateException.
    if (holder == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.holder = null;

    holder.descriptionTextView = null;
    holder.valueTextView = null;
    holder.infoButton = null;
  }
}
