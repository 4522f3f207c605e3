/*
 * Wires the six views of one authorization row into the public fields of an
 * AuthorizationsAdapter.ViewHolder and later clears them. The constructor looks each view up by id
 * in the source view. unbind nulls the same fields so the holder no longer references those views.
 */
package com.dalrera.dalrera.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalrera.dalrera.R;

public class AuthorizationsAdapter$ViewHolder_ViewBinding implements Unbinder {
  public AuthorizationsAdapter.ViewHolder holder;

  @UiThread
  public AuthorizationsAdapter$ViewHolder_ViewBinding(AuthorizationsAdapter.ViewHolder holder,
      View source) {
    this.holder = holder;

    // Each lookup throws when the id is not found in source, and the quoted field name appears in
    // that error message.
    holder.facilityTextView = Utils.findRequiredViewAsType(source, R.id.facilityTextView, "field 'facilityTextView'", TextView.class);
    holder.airspaceCategoryTextView = Utils.findRequiredViewAsType(source, R.id.airspaceCategoryTextView, "field 'airspaceCategoryTextView'", TextView.class);
    holder.statusView = Utils.findRequiredView(source, R.id.status_view, "field 'statusView'");
    holder.statusTextView = Utils.findRequiredViewAsType(source, R.id.status_text_view, "field 'statusTextView'", TextView.class);
    holder.messageTextView = Utils.findRequiredViewAsType(source, R.id.message_text_view, "field 'messageTextView'", TextView.class);
    holder.infoImageView = Utils.findRequiredViewAsType(source, R.id.infoImageView, "field 'infoImageView'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AuthorizationsAdapter.ViewHolder holder = this.holder;
    // A second unbind finds holder already null and throws, so each binding can be released only
    // once.
    if (holder == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.holder = null;

    holder.facilityTextView = null;
    holder.airspaceCategoryTextView = null;
    holder.statusView = null;
    holder.statusTextView = null;
    holder.messageTextView = null;
    holder.infoImageView = null;
  }
}
