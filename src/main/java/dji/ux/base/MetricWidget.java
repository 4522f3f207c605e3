package dji.ux.base;

import android.content.Context;
import android.util.AttributeSet;

import dji.ux.util.WidgetKeyBinder;

/**
 * Dashboard widget that shows one number with its title and unit (titleTextView, valueTextView,
 * unitTextView, metricValue, value_Unit_Type). The UX SDK holds this as dji.ux.base.D; this class
 * gives it the name the project uses, and binds its keys through the project's WidgetKeyBinder.
 */
public abstract class MetricWidget extends D {

    public MetricWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void registerDependentKeys() {
        if (getDependentKeys() != null) {
            WidgetKeyBinder.getInstance().registerKeys(getDependentKeys(), this);
        }
    }

    @Override
    public void unRegisterDependentKeys() {
        WidgetKeyBinder.getInstance().unregisterWidget(this);
    }
}
