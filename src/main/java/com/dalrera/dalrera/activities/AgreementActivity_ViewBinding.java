/*
 * Binds the two buttons and the PDF view to their layout ids, and clears them in unbind, after
 * which the fields are null.
 */
package com.dalrera.dalrera.activities;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalrera.dalrera.R;
import com.github.barteksc.pdfviewer.PDFView;

public class AgreementActivity_ViewBinding implements Unbinder {

    public AgreementActivity target;

    @UiThread
    public AgreementActivity_ViewBinding(AgreementActivity target, View source) {
        this.target = target;

        // Lookups throw if a view is missing or of another type, so a layout lacking any of the
        // three fails at bind time.
        target.agreeButton = Utils.findRequiredViewAsType(source, R.id.agreeButton, "field 'agreeButton'", AppCompatButton.class);
        target.disagreeButton = Utils.findRequiredViewAsType(source, R.id.disagreeButton, "field 'disagreeButton'", AppCompatButton.class);
        target.pdfView = Utils.findRequiredViewAsType(source, R.id.agreementPdfView, "field 'pdfView'", PDFView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        AgreementActivity target = this.target;
        // A second unbind throws because the target was already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.agreeButton = null;
        target.disagreeButton = null;
        target.pdfView = null;
    }

}
