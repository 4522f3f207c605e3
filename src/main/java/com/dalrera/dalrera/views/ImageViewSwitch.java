package com.dalrera.dalrera.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CompoundButton;

/**
 * An image that is a switch: a tap turns it on or off, and its button drawable (android:button, a
 * selector on state_checked) shows which. A CompoundButton.OnCheckedChangeListener hears every change.
 */
public class ImageViewSwitch extends CompoundButton {

    public ImageViewSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }
}
