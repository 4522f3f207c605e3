/*
 * Looks up the four child views of one mission tag row by their ids and stores them in the
 * matching public fields of a MissionTagAdapter.ViewHolder, then nulls those fields on unbind. The
 * holder reference kept in target is what lets unbind reach the fields, and clearing it makes a
 * second unbind throw IllegalStateException.
 */
package com.dalrera.dalrera.adapters;

import binding.util.ViewUtils;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.dalrera.dalrera.R;

public class MissionTagAdapter$ViewHolder_ViewBinding implements Unbinder {
    public MissionTagAdapter.ViewHolder target;

    @UiThread
    public MissionTagAdapter$ViewHolder_ViewBinding(MissionTagAdapter.ViewHolder target, View source) {
        this.target = target;

        target.infoButton = ViewUtils.findRequiredViewAsType(source, R.id.info_button, "field 'infoButton'", ImageButton.class);
        target.missionTextView = ViewUtils.findRequiredViewAsType(source, R.id.mission_text_view, "field 'missionTextView'", TextView.class);
        // The remove button is fetched without a type, matching the holder's plain View field; the
        // adapter only sets click listeners on it.
        target.removeButton = ViewUtils.findRequiredView(source, R.id.remove_button, "field 'removeButton'");
        target.removeIconImageView = ViewUtils.findRequiredViewAsType(source, R.id.remove_icon_image_view, "field 'removeIconImageView'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MissionTagAdapter.ViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.infoButton = null;
        target.missionTextView = null;
        target.removeButton = null;
        target.removeIconImageView = null;
    }
}
