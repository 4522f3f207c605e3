/*
 * Hooks up a DrawingToolsFragment's view fields to views looked up by resource id inside a source
 * view, and clears them again on unbind. The constructor does all the lookups at once and keeps
 * the fragment in target. unbind() uses that reference as its guard.
 */
package com.dalrera.dalrera.fragments;

import binding.util.ViewUtils;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;

import com.dalrera.dalrera.R;
import com.dalrera.dalrera.views.DrawingBoard;
import com.dalrera.dalrera.views.ImageViewSwitch;
import com.dalrera.dalrera.views.Scratchpad;

public class DrawingToolsFragment_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and set to null by unbind(); a null value means the bindings are
   * already cleared.
   */
  public DrawingToolsFragment target;

  @UiThread
  public DrawingToolsFragment_ViewBinding(DrawingToolsFragment target, View source) {
    this.target = target;

    target.pointButton = ViewUtils.findRequiredViewAsType(source, R.id.point_button, "field 'pointButton'", ImageButton.class);
    target.pathButton = ViewUtils.findRequiredViewAsType(source, R.id.path_button, "field 'pathButton'", ImageButton.class);
    target.polygonButton = ViewUtils.findRequiredViewAsType(source, R.id.polygon_button, "field 'polygonButton'", ImageButton.class);
    target.toolbar = ViewUtils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.seekBarContainer = ViewUtils.findRequiredViewAsType(source, R.id.seekbar_container, "field 'seekBarContainer'", RelativeLayout.class);
    target.seekBar = ViewUtils.findRequiredViewAsType(source, R.id.seekbar, "field 'seekBar'", SeekBar.class);
    target.seekBarLabelTextView = ViewUtils.findRequiredViewAsType(source, R.id.label, "field 'seekBarLabelTextView'", TextView.class);
    target.seekBarValueTextView = ViewUtils.findRequiredViewAsType(source, R.id.seekbar_value, "field 'seekBarValueTextView'", TextView.class);
    target.enableDrawingSwitch = ViewUtils.findRequiredViewAsType(source, R.id.action_button, "field 'enableDrawingSwitch'", ImageViewSwitch.class);
    target.deleteButton = ViewUtils.findRequiredViewAsType(source, R.id.delete_button, "field 'deleteButton'", ImageView.class);
    target.tipTextView = ViewUtils.findRequiredViewAsType(source, R.id.tip_text, "field 'tipTextView'", TextView.class);
    target.drawingBoard = ViewUtils.findRequiredViewAsType(source, R.id.drawFrame, "field 'drawingBoard'", DrawingBoard.class);
    target.scratchpad = ViewUtils.findRequiredViewAsType(source, R.id.scratchpad, "field 'scratchpad'", Scratchpad.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DrawingToolsFragment target = this.target;
    // Because target is nulled right after this check, a second unbind() call throws here rather
    // than silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every view field keeps the fragment from holding the views after the bindings are
    // released.
    target.pointButton = null;
    target.pathButton = null;
    target.polygonButton = null;
    target.toolbar = null;
    target.seekBarContainer = null;
    target.seekBar = null;
    target.seekBarLabelTextView = null;
    target.seekBarValueTextView = null;
    target.enableDrawingSwitch = null;
    target.deleteButton = null;
    target.tipTextView = null;
    target.drawingBoard = null;
    target.scratchpad = null;
  }
}
