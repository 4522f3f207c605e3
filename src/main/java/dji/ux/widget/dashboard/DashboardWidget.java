/*
 * Supplies a dashboard widget that adds nothing to its base class except its own appearance set.
 * The three constructors funnel into the base one, and the appearance object is built lazily on
 * first request and then reused.
 */
package dji.ux.widget.dashboard;

import android.content.Context;
import android.util.AttributeSet;

import dji.ux.base.BaseWidget;
import dji.ux.camera.appearance.DashboardAppearances;
import dji.ux.model.base.BaseWidgetAppearances;

public class DashboardWidget extends BaseWidget {

    //region Fields
    private BaseWidgetAppearances widgetAppearances;
    //endregion

    //region Lifecycle
    public DashboardWidget(Context context) {
        // Chains to the three-argument constructor with no attributes and a zero default style, so
        // every construction path ends in the same base call.
        this(context, null, 0);
    }

    public DashboardWidget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DashboardWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    //endregion

    //region Customization
    @Override
    public BaseWidgetAppearances getWidgetAppearances() {
        // Created on first call only; later calls return the same DashboardAppearances instance.
        if (widgetAppearances == null) {
            widgetAppearances = new DashboardAppearances();
        }
        return widgetAppearances;
    }

    //endregion
}
