package dji.ux.view;

import android.content.Context;

import dji.ux.b.i;

/**
 * Child row of the expandable settings list (layout expandable_view_child_seekbar): a seek bar row
 * (expandable_child_sb). The UX SDK holds this view as dji.ux.b.i; this class gives it the name
 * the project uses.
 */
public class ChildSeekBarView extends i {

    public ChildSeekBarView(Context context) {
        super(context);
    }
}
