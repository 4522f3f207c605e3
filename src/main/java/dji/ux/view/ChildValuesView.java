package dji.ux.view;

import android.content.Context;

import dji.ux.b.h;

/**
 * Child row of the expandable settings list (layout expandable_view_child): a row of up to three
 * value cells (child_value1..3) with their tags (child_tag1..3). The UX SDK holds this view as
 * dji.ux.b.h; this class gives it the name the project uses.
 */
public class ChildValuesView extends h {

    public ChildValuesView(Context context) {
        super(context);
    }
}
