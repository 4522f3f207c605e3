/*
 * Wires IntroActivity to its layout. It fills the three image fields and the progress container,
 * and attaches click listeners to the skip and done buttons that call onSkipClicked and
 * onDoneClicked. The button views are kept here so unbind can detach their listeners, and unbind
 * may run only once.
 */
package com.dalrera.dalrera.activities;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.dalrera.dalrera.R;

public class IntroActivity_ViewBinding
  implements Unbinder
{
  public IntroActivity target;
  public View skipButton;
  public View doneButton;
  
  @UiThread
  public IntroActivity_ViewBinding(final IntroActivity paramIntroActivity, View paramView)
  {
    target = paramIntroActivity;
    // Each lookup throws if the id is missing, and the typed lookups also throw if the view has
    // another type, so the layout must hold all of these ids.
    paramIntroActivity.imageView1 = Utils.findRequiredViewAsType(paramView, R.id.image_view_1, "field 'imageView1'", ImageView.class);
    paramIntroActivity.imageView2 = Utils.findRequiredViewAsType(paramView, R.id.image_view_2, "field 'imageView2'", ImageView.class);
    paramIntroActivity.imageView3 = Utils.findRequiredViewAsType(paramView, R.id.image_view_3, "field 'imageView3'", ImageView.class);
    paramIntroActivity.progressContainer = Utils.findRequiredView(paramView, R.id.progress_bar_container, "field 'progressContainer'");
    View localView = Utils.findRequiredView(paramView, R.id.skip_button, "method 'onSkipClicked'");
    skipButton = localView;
    // The debouncing listener ignores rapid repeat clicks, so a double tap on skip starts one
    // settings check.
    localView.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View paramAnonymousView)
      {
        paramIntroActivity.onSkipClicked();
      }
    });
    localView = Utils.findRequiredView(paramView, R.id.done_button, "method 'onDoneClicked'");
    doneButton = localView;
    localView.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View paramAnonymousView)
      {
        paramIntroActivity.onDoneClicked();
      }
    });
  }
  
  @Override
  @CallSuper
  public void unbind()
  {
    IntroActivity localIntroActivity = target;
    // Calling unbind twice fails here, because the first call set target to null below.
    if (localIntroActivity == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    target = null;
    localIntroActivity.imageView1 = null;
    localIntroActivity.imageView2 = null;
    localIntroActivity.imageView3 = null;
    localIntroActivity.progressContainer = null;
    // Listeners are removed before the references are dropped, so the buttons no longer call into
    // the activity.
    skipButton.setOnClickListener(null);
    skipButton = null;
    doneButton.setOnClickListener(null);
    doneButton = null;
  }
}
