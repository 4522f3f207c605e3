package dji.ux.view;

import android.content.Context;

import dji.ux.b.f;

/**
 * Child row of the expandable settings list (layout expandable_view_child_button): a row of up to
 * three buttons (child_button1..3). The UX SDK holds this view as dji.ux.b.f; this class gives it
 * the name the project uses.
 */
public class ChildButtonView extends f {

    public ChildButtonView(Context context) {
        super(context);
    }
}
