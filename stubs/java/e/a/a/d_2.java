/*
 * Stand-in for a styled-toast library under its obfuscated name (e.a.a.d_2): toasts with a
 * coloured rounded background and a text, in four kinds (error, info, normal, warning) whose
 * colours, like the text colour, are set app-wide through the config a_2. The toast's text view
 * has the id toast_text.
 */
package e.a.a;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.widget.TextView;
import android.widget.Toast;

import com.dalrera.dalrera.R;

public final class d_2 {

    private static int textColor = Color.WHITE;
    private static int errorColor = Color.parseColor("#D50000");
    private static int infoColor = Color.parseColor("#3F51B5");
    private static int warningColor = Color.parseColor("#FFA900");
    private static int normalColor = Color.parseColor("#353A3E");

    private d_2() {
    }

    /** An error toast. */
    public static Toast r(Context context, CharSequence message, int duration, boolean withIcon) {
        return make(context, message, duration, errorColor);
    }

    /** An info toast. */
    public static Toast s(Context context, CharSequence message, int duration, boolean withIcon) {
        return make(context, message, duration, infoColor);
    }

    /** A plain toast. */
    public static Toast t(Context context, CharSequence message, int duration) {
        return make(context, message, duration, normalColor);
    }

    /** A warning toast. */
    public static Toast v(Context context, CharSequence message, int duration, boolean withIcon) {
        return make(context, message, duration, warningColor);
    }

    private static Toast make(Context context, CharSequence message, int duration, int color) {
        float density = context.getResources().getDisplayMetrics().density;
        TextView textView = new TextView(context);
        textView.setId(R.id.toast_text);
        textView.setText(message);
        textView.setTextColor(textColor);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        int padding = Math.round(12 * density);
        textView.setPadding(Math.round(24 * density), padding, Math.round(24 * density), padding);
        GradientDrawable background = new GradientDrawable();
        background.setColor(color);
        background.setCornerRadius(24 * density);
        textView.setBackground(background);

        Toast toast = new Toast(context);
        toast.setDuration(duration);
        toast.setView(textView);
        return toast;
    }

    /** The app-wide toast colours; changes count once a() is called. */
    public static final class a_2 {

        private int text = textColor;
        private int error = errorColor;
        private int info = infoColor;
        private int warning = warningColor;

        private a_2() {
        }

        /** A config holding the colours now in use. */
        public static a_2 b() {
            return new a_2();
        }

        /** Applies this config to the toasts made from now on. */
        public void a() {
            textColor = text;
            errorColor = error;
            infoColor = info;
            warningColor = warning;
        }

        /** Colour of error toasts. */
        public a_2 c(int color) {
            error = color;
            return this;
        }

        /** Colour of info toasts. */
        public a_2 d(int color) {
            info = color;
            return this;
        }

        /** Colour of the text. */
        public a_2 e(int color) {
            text = color;
            return this;
        }

        /** Colour of warning toasts. */
        public a_2 f(int color) {
            warning = color;
            return this;
        }
    }
}
