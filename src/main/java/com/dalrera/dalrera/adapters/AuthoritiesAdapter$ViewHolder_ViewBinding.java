/*
 * Finds the authority name label and the two nested RecyclerViews, one for authorizations and one
 * for notices, of an AuthoritiesAdapter.ViewHolder in the item view and stores them on the holder.
 * unbind nulls all three fields and the target, and throws IllegalStateException if it is called
 * again.
 */
package com.dalrera.dalrera.adapters;

import binding.util.ViewUtils;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.dalrera.dalrera.R;

public class AuthoritiesAdapter$ViewHolder_ViewBinding implements Unbinder {
  public AuthoritiesAdapter.ViewHolder target;

  @UiThread
  public AuthoritiesAdapter$ViewHolder_ViewBinding(AuthoritiesAdapter.ViewHolder target, View source) {
    this.target = target;

    target.authorityNameTextView = ViewUtils.findViewAsType(source, R.id.authority_container_authority_name, "field 'authorityNameTextView'", TextView.class);
    target.authorizationRecyclerView = ViewUtils.findViewAsType(source, R.id.authority_authorizations_recycler_view, "field 'authorizationRecyclerView'", RecyclerView.class);
    target.authorityNoticesRecyclerView = ViewUtils.findViewAsType(source, R.id.authority_notices_recycler_view, "field 'authorityNoticesRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AuthoritiesAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target before the fields is what lets a second call hit the check above.
    this.target = null;

    target.authorityNameTextView = null;
    target.authorizationRecyclerView = null;
    target.authorityNoticesRecyclerView = null;
  }
}
