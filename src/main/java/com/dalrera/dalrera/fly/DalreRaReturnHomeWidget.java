/*
 * Gives the return-home widget a borderless touch background: after the parent's initView, the
 * theme's selectableItemBackgroundBorderless attribute is resolved and its resource is set as the
 * background of the inherited imageBackground view.
 */
package com.dalrera.dalrera.fly;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.dalrera.dalrera.R;

import dji.ux.widget.ReturnHomeWidget;

public class DalreRaReturnHomeWidget extends ReturnHomeWidget {
    public DalreRaReturnHomeWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void initView(Context context, AttributeSet attrs, int defStyleAttr) {
        super.initView(context, attrs, defStyleAttr);
        TypedValue outValue = new TypedValue();
        // Passing true resolves references, so resourceId holds the drawable itself rather than an
        // attribute reference.
        getContext().getTheme().resolveAttribute(R.attr.selectableItemBackgroundBorderless, outValue, true);
        imageBackground.setBackgroundResource(outValue.resourceId);
    }
}
