/*
 * Same change as the return-home widget, for the take-off widget: once the parent view is set up,
 * imageBackground gets the theme's borderless selectable background in place of its own.
 */
package com.dalrera.dalrera.fly;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.dalrera.dalrera.R;

import dji.ux.widget.TakeOffWidget;

public class DalreRaTakeOffWidget extends TakeOffWidget {
    public DalreRaTakeOffWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void initView(Context context, AttributeSet attrs, int defStyleAttr) {
        super.initView(context, attrs, defStyleAttr);
        TypedValue outValue = new TypedValue();
        // The true flag follows attribute references through to the final resource id.
        getContext().getTheme().resolveAttribute(R.attr.selectableItemBackgroundBorderless, outValue, true);
        imageBackground.setBackgroundResource(outValue.resourceId);
    }
}
