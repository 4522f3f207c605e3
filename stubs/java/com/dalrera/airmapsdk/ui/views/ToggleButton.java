/*
 * Stand-in for the product SDK's toggle button (part of its map view package): a button whose
 * selected state the app sets (yes/no answers); its background shows the state.
 */
package com.dalrera.airmapsdk.ui.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;

public class ToggleButton extends AppCompatButton {

    public ToggleButton(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }
}
