/*
 * Connects InsuranceActivity to its layout. It finds the toolbar and the three row views in source
 * and assigns them to the activity's fields. It also attaches debounced click listeners that call
 * viewCoverages, viewDocuments and submitClaim. unbind reverses this by nulling the activity's
 * fields and removing the listeners.
 */
package com.dalrera.dalrera.insurance;

import butterknife.internal.DebouncingOnClickListener;
import binding.util.ViewUtils;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;

import com.dalrera.dalrera.R;

public class InsuranceActivity_ViewBinding implements Unbinder {
  public InsuranceActivity target;

  /**
   * Keeps its own references to the clickable views, so unbind can still remove their listeners
   * after nulling the activity's fields.
   */
  public View viewCoveragesView;
  public View viewDocumentsView;
  public View submitClaimView;

  @UiThread
  public InsuranceActivity_ViewBinding(final InsuranceActivity target, View source) {
    this.target = target;

    View view;
    target.toolbar = ViewUtils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    // findRequiredView takes a description string naming the field and method that need this view.
    view = ViewUtils.findRequiredView(source, R.id.view_coverages_view, "field 'viewCoveragesView' and method 'viewCoverages'");
    target.viewCoveragesView = view;
    viewCoveragesView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.viewCoverages();
      }
    });
    view = ViewUtils.findRequiredView(source, R.id.view_documents_view, "field 'viewDocumentsView' and method 'viewDocuments'");
    target.viewDocumentsView = view;
    viewDocumentsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.viewDocuments();
      }
    });
    view = ViewUtils.findRequiredView(source, R.id.submit_claim_view, "field 'submitClaimView' and method 'submitClaim'");
    target.submitClaimView = view;
    submitClaimView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.submitClaim();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    InsuranceActivity target = this.target;
    // Nulling target right after this check makes a second unbind call throw instead of clearing
    // things twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.viewCoveragesView = null;
    target.viewDocumentsView = null;
    target.submitClaimView = null;

    // Detaching the listeners stops them from keeping the activity reachable after unbinding.
    viewCoveragesView.setOnClickListener(null);
    viewCoveragesView = null;
    viewDocumentsView.setOnClickListener(null);
    viewDocumentsView = null;
    submitClaimView.setOnClickListener(null);
    submitClaimView = null;
  }
}
