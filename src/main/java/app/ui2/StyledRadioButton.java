/*
 * A radio button that styles itself in its one constructor: 10 dp padding on every side, 12 sp
 * text, a translucent light text colour and 1.2× line spacing.
 */
package app.ui2;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatRadioButton;

import app.util3.JsonUtils;

public class StyledRadioButton extends AppCompatRadioButton {

    public StyledRadioButton(Context context) {
        super(context);

        applyStyle();
    }

    public final void applyStyle() {
        int padding = JsonUtils.dpToPixels(getContext(), 10).intValue();
        setPadding(padding, padding, padding, padding);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        // Eight hex digits are read as ARGB, so the leading pair makes the text partly
        // transparent.
        setTextColor(Color.parseColor("#CCEFEFEF"));
        setLineSpacing(0, 1.2f);
    }
}
