/*
 * Binds the activity's map view, bottom-sheet frame and advisory list to their layout ids, and
 * clears them again in unbind.
 */
package com.dalrera.dalrera.activities;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalrera.dalrera.R;
import com.dalrera.airmapsdk.ui.views.DalreRaMapView;

public class AdvisoryDetailsActivity_ViewBinding implements Unbinder {

    public AdvisoryDetailsActivity target;

    @UiThread
    public AdvisoryDetailsActivity_ViewBinding(AdvisoryDetailsActivity target, View source) {
        this.target = target;

        // Each lookup throws if the id is missing from source or the view is of another type, so
        // the layout must contain all three.
        target.mapView = Utils.findRequiredViewAsType(source, R.id.map_view, "field 'mapView'", DalreRaMapView.class);
        target.frameLayout = Utils.findRequiredViewAsType(source, R.id.bottom_sheet, "field 'frameLayout'", FrameLayout.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.advisories_list, "field 'recyclerView'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        AdvisoryDetailsActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target is cleared before the fields, so a repeated unbind throws instead of clearing
        // twice.
        this.target = null;

        target.mapView = null;
        target.frameLayout = null;
        target.recyclerView = null;
    }

}
