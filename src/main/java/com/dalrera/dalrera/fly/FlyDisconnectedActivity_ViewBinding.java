/*
 * Sets FlyDisconnectedActivity's toolbar field from the given root view at construction and nulls
 * it again when unbind is called.
 */
package com.dalrera.dalrera.fly;

import a.c.c_2;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;

import com.dalrera.dalrera.R;

public class FlyDisconnectedActivity_ViewBinding implements Unbinder {
  public FlyDisconnectedActivity target;

  @UiThread
  public FlyDisconnectedActivity_ViewBinding(FlyDisconnectedActivity target, View source) {
    this.target = target;

    target.toolbar = c_2.c(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FlyDisconnectedActivity target = this.target;
    // The target is cleared on the first call, so calling unbind a second time throws instead of
    // silently passing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
  }
}
