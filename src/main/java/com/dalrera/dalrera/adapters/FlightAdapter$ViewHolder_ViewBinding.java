/*
 * Binds six views of a flight list row into a FlightAdapter.ViewHolder and sends clicks on the
 * whole row to the holder's onClick. The row's root view is kept so that unbind can remove the
 * click listener as well as clear the view fields.
 */
package com.dalrera.dalrera.adapters;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalrera.dalrera.R;

public class FlightAdapter$ViewHolder_ViewBinding implements Unbinder {
  public FlightAdapter.ViewHolder holder;

  /**
   * The source view passed to the constructor; the click listener is attached to it here and
   * detached in unbind.
   */
  public View rootView;

  @UiThread
  public FlightAdapter$ViewHolder_ViewBinding(final FlightAdapter.ViewHolder holder,
      View source) {
    this.holder = holder;

    holder.dateTimeTextView = Utils.findRequiredViewAsType(source, R.id.date_time, "field 'dateTimeTextView'", TextView.class);
    holder.locationTextView = Utils.findRequiredViewAsType(source, R.id.location, "field 'locationTextView'", TextView.class);
    holder.radiusTextView = Utils.findRequiredViewAsType(source, R.id.radius, "field 'radiusTextView'", TextView.class);
    holder.flightStatusTextView = Utils.findRequiredViewAsType(source, R.id.status, "field 'flightStatusTextView'", TextView.class);
    holder.authorizationsLayout = Utils.findRequiredViewAsType(source, R.id.authorizations, "field 'authorizationsLayout'", LinearLayout.class);
    holder.authorizationMessage = Utils.findRequiredViewAsType(source, R.id.authorizationMessage, "field 'authorizationMessage'", TextView.class);
    rootView = source;
    // DebouncingOnClickListener from ButterKnife drops clicks that arrive in quick succession, so
    // a double tap opens only one details screen.
    rootView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        holder.onClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FlightAdapter.ViewHolder holder = this.holder;
    // Unbinding twice throws, because holder is set to null on the first call.
    if (holder == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.holder = null;

    holder.dateTimeTextView = null;
    holder.locationTextView = null;
    holder.radiusTextView = null;
    holder.flightStatusTextView = null;
    holder.authorizationsLayout = null;
    holder.authorizationMessage = null;

    // The listener is removed before rootView is dropped, because it captures holder and would
    // otherwise keep the holder reachable from the view.
    rootView.setOnClickListener(null);
    rootView = null;
  }
}
