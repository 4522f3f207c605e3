/*
 * Connects AuthorizationRequestActivity's view fields to their views by id when it is constructed,
 * and clears those same fields again on unbind. unbind may be called only once per instance.
 */
package com.dalrera.dalrera.activities;

import a.c.c_2;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.dalrera.dalrera.R;
import com.dalrera.airmapsdk.ui.views.DalreRaMapView;

public class AuthorizationRequestActivity_ViewBinding implements Unbinder {
  public AuthorizationRequestActivity target;

  /**
   * Each field is assigned from the view with its layout id. The quoted field name goes to c_2.c
   * along with the view type.
   */
  @UiThread
  public AuthorizationRequestActivity_ViewBinding(AuthorizationRequestActivity target,
      View source) {
    this.target = target;

    target.airspaceTypeTextView = c_2.c(source, R.id.auth_request_airspace_type_identifier, "field 'airspaceTypeTextView'", TextView.class);
    target.facilityTitleTextView = c_2.c(source, R.id.auth_request_facility_title, "field 'facilityTitleTextView'", TextView.class);
    target.statusTextView = c_2.c(source, R.id.auth_request_status_text, "field 'statusTextView'", TextView.class);
    target.messageTextView = c_2.c(source, R.id.auth_request_message_text, "field 'messageTextView'", TextView.class);
    target.dalreRaMapView = c_2.c(source, R.id.auth_request_map_view, "field 'dalreRaMapView'", DalreRaMapView.class);
  }

  /**
   * Clearing target first makes a second unbind call throw, and nulling each field releases the
   * views held by the activity.
   */
  @Override
  @CallSuper
  public void unbind() {
    AuthorizationRequestActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.airspaceTypeTextView = null;
    target.facilityTitleTextView = null;
    target.statusTextView = null;
    target.messageTextView = null;
    target.dalreRaMapView = null;
  }
}
