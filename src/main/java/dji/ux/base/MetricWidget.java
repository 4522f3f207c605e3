package dji.ux.base;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Dashboard widget that shows one number with its title and unit (titleTextView, valueTextView,
 * unitTextView, metricValue, value_Unit_Type). The UX SDK holds this as dji.ux.base.D; this class
 * gives it the name the project uses.
 */
public abstract class MetricWidget extends D {

    public MetricWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
