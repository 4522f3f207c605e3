package com.dalrera.dalrera.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.CompoundButton;

/**
 * An image that is a switch: a tap turns it on or off, the image (android:src, best a selector on
 * state_checked) is drawn centred inside the padding and shows which, and a
 * CompoundButton.OnCheckedChangeListener hears every change.
 */
public class ImageViewSwitch extends CompoundButton {

    private final Drawable image;

    public ImageViewSwitch(Context context) {
        this(context, null);
    }

    public ImageViewSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        setFocusable(true);
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.src});
        image = a.getDrawable(0);
        a.recycle();
        if (image != null) {
            image.setCallback(this);
            image.setState(getDrawableState());
        }
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        if (image != null && image.isStateful() && image.setState(getDrawableState())) {
            invalidate();
        }
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        return who == image || super.verifyDrawable(who);
    }

    @Override
    protected int getSuggestedMinimumWidth() {
        int imageWidth = image != null ? image.getIntrinsicWidth() + getPaddingLeft() + getPaddingRight() : 0;
        return Math.max(super.getSuggestedMinimumWidth(), imageWidth);
    }

    @Override
    protected int getSuggestedMinimumHeight() {
        int imageHeight = image != null ? image.getIntrinsicHeight() + getPaddingTop() + getPaddingBottom() : 0;
        return Math.max(super.getSuggestedMinimumHeight(), imageHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (image == null) {
            return;
        }
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        int imageWidth = image.getIntrinsicWidth() > 0 ? Math.min(image.getIntrinsicWidth(), width) : width;
        int imageHeight = image.getIntrinsicHeight() > 0 ? Math.min(image.getIntrinsicHeight(), height) : height;
        int left = getPaddingLeft() + (width - imageWidth) / 2;
        int top = getPaddingTop() + (height - imageHeight) / 2;
        image.setBounds(left, top, left + imageWidth, top + imageHeight);
        image.draw(canvas);
    }
}
