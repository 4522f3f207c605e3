package dji.ux.view;

import android.content.Context;

import dji.ux.b.j;

/**
 * Group header of the expandable settings list (layout expandable_view_group): icon, name, value
 * and, for a switch group, a switch (setSwitchTypeItem). The UX SDK holds this view as
 * dji.ux.b.j; this class gives it the name the project uses.
 */
public class GroupHeaderView extends j {

    public GroupHeaderView(Context context) {
        super(context);
    }
}
