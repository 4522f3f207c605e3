/*
 * Assigns the brief screen's toolbar and fragment container fields from its view hierarchy by id,
 * and clears them on unbind.
 */
package com.dalrera.dalrera.activities;

import binding.util.ViewUtils;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;

import com.dalrera.dalrera.R;

public class PostFlightBriefActivity_ViewBinding implements Unbinder {
  public PostFlightBriefActivity target;

  @UiThread
  public PostFlightBriefActivity_ViewBinding(PostFlightBriefActivity target, View source) {
    this.target = target;

    target.toolbar = ViewUtils.findRequiredView(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.fragmentContainer = ViewUtils.findRequiredView(source, R.id.fragment_container, "field 'fragmentContainer'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PostFlightBriefActivity target = this.target;
    // Nulling target on the first call makes any later unbind throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.fragmentContainer = null;
  }
}
