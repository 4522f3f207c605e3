/*
 * Fills the header holder's section title from its layout by id and clears it again on unbind.
 * Construction looks the view up in source and throws if it is absent or not a TextView. unbind
 * may run only once, since a second call finds holder null and throws.
 */
package com.dalrera.dalrera.adapters;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalrera.dalrera.R;

public class FlightDetailsRecyclerAdapter$HeaderViewHolder_ViewBinding implements Unbinder {
  public FlightDetailsRecyclerAdapter$HeaderViewHolder holder;

  @UiThread
  public FlightDetailsRecyclerAdapter$HeaderViewHolder_ViewBinding(FlightDetailsRecyclerAdapter$HeaderViewHolder holder,
      View source) {
    this.holder = holder;

    holder.sectionTitleTextView = Utils.findRequiredViewAsType(source, R.id.section_title_text_view, "field 'sectionTitleTextView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FlightDetailsRecyclerAdapter$HeaderViewHolder holder = this.holder;
    if (holder == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.holder = null;

    holder.sectionTitleTextView = null;
  }
}
