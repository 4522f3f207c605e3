/*
 * Looks up the selector, rule name and info button of a flight details rule row by id, stores them
 * on the holder, and clears them again on unbind.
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

public class FlightDetailsRecyclerAdapter$ViewHolder_ViewBinding implements Unbinder {
  public FlightDetailsRecyclerAdapter$ViewHolder holder;

  @UiThread
  public FlightDetailsRecyclerAdapter$ViewHolder_ViewBinding(FlightDetailsRecyclerAdapter$ViewHolder holder,
      View source) {
    this.holder = holder;

    // The selector is fetched untyped, so any View class in the layout is accepted; the other two
    // must be a TextView and an ImageButton.
    holder.selectorView = Utils.findRequiredView(source, R.id.selector_view, "field 'selectorView'");
    holder.nameTextView = Utils.findRequiredViewAsType(source, R.id.rule_name_text_view, "field 'nameTextView'", TextView.class);
    holder.infoButton = Utils.findRequiredViewAsType(source, R.id.info_button, "field 'infoButton'", ImageButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FlightDetailsRecyclerAdapter$ViewHolder holder = this.holder;
    // Once unbind has run, holder is null, and any further call throws.
    if (holder == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.holder = null;

    holder.selectorView = null;
    holder.nameTextView = null;
    holder.infoButton = null;
  }
}
