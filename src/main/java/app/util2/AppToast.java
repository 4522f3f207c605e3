/*
 * Shows short toasts at the bottom centre in four styles, and tracks whether the latest toast's
 * view is on screen through one shared attach listener. Each show method first calls isShowing.
 * While a toast is visible, info and neutral do nothing, and warning and error rewrite that
 * toast's text, text colour and tinted background through updateToast rather than adding a second
 * toast. New toasts come from the d_2 factory calls, after a d_2.a_2 config has had e(...) set and
 * a() called.
 */
package app.util2;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;

import com.dalrera.dalrera.R;

import java.util.concurrent.atomic.AtomicBoolean;

import e.a.a.d_2;

public class AppToast {
    /**
     * Opaque ARGB ints parsed once from #RRGGBB strings. updateToast uses colorError for errors,
     * colorNeutral for warnings that are updated in place, and colorCaution for cautions.
     */
    public final static int colorError = Color.parseColor("#EE0000");
    public final static int colorWarning = Color.parseColor("#FF7C15");
    public final static int colorCaution = Color.parseColor("#FFEB3B");
    public final static int colorNeutral = Color.parseColor("#353A3E");

    /**
     * Null until a show method first builds a toast, and isShowing reads null as nothing on
     * screen; later calls replace it with the newest toast.
     */
    public Toast toast;
    /**
     * Shared by every toast this object builds, so it reflects whichever toast view last attached
     * or detached.
     */
    public AtomicBoolean attached;
    public View.OnAttachStateChangeListener attachListener;
    public Context context;

    public AppToast(Context context) {
        this.context = context;
        // The three status colours go to the d_2.a_2 config before any toast is built, and a() is
        // called last.
        d_2.a_2 config = d_2.a_2.b();
        config.d(AppToast.colorCaution);
        config.f(AppToast.colorWarning);
        config.c(AppToast.colorError);
        config.a();

        this.attached = new AtomicBoolean(false);
        // Added to each new toast's view, where attach and detach flip the flag that isShowing
        // reads, so the Toast object itself is never queried.
        this.attachListener = new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                attached.set(true);
            }
            @Override
            public void onViewDetachedFromWindow(View v) {
                attached.set(false);
            }
        };
    }

    public void showInfo(String message) {
        // A message that arrives while a toast is visible is dropped here, not queued.
        if (this.isShowing(this.toast)) return;
        d_2.a_2 config = d_2.a_2.b();
        config.e(Color.WHITE);
        config.a();

        this.toast = d_2.v(this.context, message, 0, false);
        // Scales the toast's default vertical offset to a quarter and truncates it to int: if
        // getYOffset returns 100, the offset becomes 25, which moves the toast nearer the bottom
        // edge.
        this.toast.setGravity(
            Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,
            0,
            (int) (this.toast.getYOffset() * 0.25)
        );
        // Registered before show() so that the first attach sets the flag; otherwise isShowing
        // would stay false for this toast.
        this.toast.getView().addOnAttachStateChangeListener(this.attachListener);
        this.toast.show();
    }

    public final Drawable getDrawableCompat(@NonNull Context context, @DrawableRes int id) {
        // Picks Context.getDrawable on API 21 and up, and the older Resources.getDrawable below
        // that.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? context.getDrawable(id) : context.getResources().getDrawable(id);
    }

    public void showMessage(String message) { showNeutral(message); }

    /** A caution: shown like a warning, in the caution colour with dark text. */
    public void showCaution(String message) {
        // After this call this.toast is always non-null, because it is either newly built or the
        // visible one, so the recolouring below can safely replace the neutral colours.
        showWarning(message);
        updateToast(message, AppToast.colorCaution, Color.BLACK);
    }

    public void showNeutral(String message) {
        if (this.isShowing(this.toast)) return;
        d_2.a_2 config = d_2.a_2.b();
        config.e(Color.BLACK);
        config.a();

        this.toast = d_2.s(this.context, message, 0, false);
        this.toast.setGravity(
            Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,
            0,
            (int) (this.toast.getYOffset() * 0.25)
        );
        this.toast.getView().addOnAttachStateChangeListener(this.attachListener);
        this.toast.show();
    }

    /**
     * Once a toast exists, visibility comes from the shared attach flag and not from the Toast
     * object.
     */
    public final boolean isShowing(Toast toast) {
        if (toast == null) {
            return false;
        } else {
            return this.attached.get();
        }
    }

    public void showWarning(String message) {
        if (this.isShowing(this.toast)) {
            // Rewrites the visible toast in place with the neutral background and white text
            // instead of stacking a second toast.
            this.updateToast(message, AppToast.colorNeutral, Color.WHITE);
            return;
        }
        d_2.a_2 config = d_2.a_2.b();
        config.e(Color.WHITE);
        config.a();

        // Unlike the other three factory calls, t takes no trailing boolean.
        this.toast = d_2.t(this.context, message, 0);
        this.toast.setGravity(
            Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,
            0,
            (int) (this.toast.getYOffset() * 0.25)
        );
        this.toast.getView().addOnAttachStateChangeListener(this.attachListener);
        this.toast.show();
    }

    public final Drawable buildToastBackground(@NonNull Context context, @ColorInt int toastColor) {
        // The toast_frame resource must be a nine-patch, or the cast throws ClassCastException.
        return this.applyTint((NinePatchDrawable) this.getDrawableCompat(context, R.drawable.toast_frame), toastColor);
    }

    public final Drawable applyTint(@NonNull Drawable drawable, @ColorInt int color) {
        // SRC_IN keeps the drawable's alpha shape and replaces its colour, so the frame outline
        // keeps its shape in the new colour; the same instance is returned.
        drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        return drawable;
    }

    public final void updateToast(CharSequence text, int backgroundColor, int textColor) {
        // Needs this.toast to be non-null and its view to hold a TextView with id toast_text;
        // every caller reaches this line only after a toast has been assigned.
        View toastLayout = this.toast.getView();
        TextView textView = (TextView)toastLayout.findViewById(R.id.toast_text);
        textView.setText(text);
        textView.setTextColor(textColor);
        toastLayout.setBackground(this.buildToastBackground(context, backgroundColor));
        // Asks for a redraw so the toast already on screen shows the new background.
        toastLayout.invalidate();
    }

    public void showError(String message) {
        if (this.isShowing(this.toast)) {
            // A visible toast is recoloured to the error style and given the new text, and no new
            // toast is shown.
            this.updateToast(message, AppToast.colorError, Color.WHITE);
            return;
        }
        d_2.a_2 config = d_2.a_2.b();
        config.e(Color.WHITE);
        config.a();

        this.toast = d_2.r(this.context, message, 0, false);
        this.toast.setGravity(
            Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,
            0,
            (int) (this.toast.getYOffset() * 0.25)
        );
        this.toast.getView().addOnAttachStateChangeListener(this.attachListener);
        this.toast.show();
    }
}
