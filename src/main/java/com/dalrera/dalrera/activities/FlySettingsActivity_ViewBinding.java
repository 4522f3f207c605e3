/*
 * Binds the activity's toolbar field to the view with id toolbar and clears it again in unbind.
 * The binding keeps the activity as its target until unbind is called.
 */
package com.dalrera.dalrera.activities;

import butterknife.internal.Utils;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;

import com.dalrera.dalrera.R;

public class FlySettingsActivity_ViewBinding
  implements Unbinder
{
  public FlySettingsActivity target;
  
  @UiThread
  public FlySettingsActivity_ViewBinding(FlySettingsActivity paramFlySettingsActivity, View paramView)
  {
    target = paramFlySettingsActivity;
    // Throws if the view is missing or is not a Toolbar, so the layout must contain it.
    paramFlySettingsActivity.toolbar = Utils.findRequiredViewAsType(paramView, R.id.toolbar, "field 'toolbar'", Toolbar.class);
  }
  
  @Override
  @CallSuper
  public void unbind()
  {
    FlySettingsActivity localFlySettingsActivity = target;
    // A second unbind call fails here, because the first call already set target to null.
    if (localFlySettingsActivity == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    target = null;
    localFlySettingsActivity.toolbar = null;
  }
}
