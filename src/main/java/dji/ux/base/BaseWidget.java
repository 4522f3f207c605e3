package dji.ux.base;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Base of the appearance-driven widgets: a FrameLayout that lays its children out from
 * getWidgetAppearances(). The UX SDK holds this as dji.ux.base.c; this class gives it the name the
 * project uses.
 */
public abstract class BaseWidget extends c {

    public BaseWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
