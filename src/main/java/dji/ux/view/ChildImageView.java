package dji.ux.view;

import android.content.Context;

import dji.ux.b.g;

/**
 * Child row of the expandable settings list (layout expandable_view_child_image): a row of up to
 * three image cells (child_image1..3). The UX SDK holds this view as dji.ux.b.g; this class gives
 * it the name the project uses.
 */
public class ChildImageView extends g {

    public ChildImageView(Context context) {
        super(context);
    }
}
