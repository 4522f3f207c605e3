/*
 * Stand-in for an alert-banner library under its obfuscated name (b.n.a.a_2): a banner that drops
 * in over the top of an activity's window with a text on a coloured background, an icon, and
 * optional auto-hide, tap-to-dismiss, swipe-to-dismiss and vibration. One banner shows at a time;
 * the members may be called from any thread (the views are built on the activity's UI thread).
 */
package b.n.a;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

public class a_2 {

    private static final long DEFAULT_DURATION_MILLIS = 3000L;

    private static volatile a_2 current;

    private final Activity activity;
    private CharSequence text;
    private int backgroundColorRes;
    private boolean infiniteDuration;
    private boolean swipeToDismiss;
    private boolean vibrate;
    private boolean showIcon = true;
    private boolean dismissable = true;
    private View view;

    private a_2(Activity activity) {
        this.activity = activity;
    }

    /** A new banner for the activity (create). */
    public static a_2 f(Activity activity) {
        return new a_2(activity);
    }

    /** Whether a banner is showing (isShowing). */
    public static boolean m() {
        return current != null;
    }

    /** Hides the banner that is showing, if any (hide). */
    public static void k() {
        a_2 banner = current;
        if (banner != null) {
            banner.dismiss();
        }
    }

    /** Stays until hidden instead of hiding itself after a few seconds (enableInfiniteDuration). */
    public a_2 g(boolean infinite) {
        this.infiniteDuration = infinite;
        return this;
    }

    /** A sideways swipe hides the banner (enableSwipeToDismiss). */
    public a_2 h() {
        this.swipeToDismiss = true;
        return this;
    }

    /** Vibrates when shown (enableVibration). */
    public a_2 i(boolean vibrate) {
        this.vibrate = vibrate;
        return this;
    }

    /** Shows no icon (hideIcon). */
    public a_2 l() {
        this.showIcon = false;
        return this;
    }

    /** Background colour, a colour resource (setBackgroundColorRes). */
    public a_2 o(int colorRes) {
        this.backgroundColorRes = colorRes;
        return this;
    }

    /** Whether a tap hides the banner (setDismissable). */
    public a_2 p(boolean dismissable) {
        this.dismissable = dismissable;
        return this;
    }

    /** The banner's text (setText). */
    public a_2 q(CharSequence text) {
        this.text = text;
        return this;
    }

    /** Shows the banner, in place of any banner already showing (show). */
    public a_2 r() {
        a_2 previous = current;
        current = this;
        if (previous != null) {
            previous.dismiss();
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                attach();
            }
        });
        return this;
    }

    private void attach() {
        if (current != this || activity.isFinishing()) {
            return;
        }
        Context context = activity;
        int padding = dp(16);

        LinearLayout banner = new LinearLayout(context);
        banner.setOrientation(LinearLayout.HORIZONTAL);
        banner.setGravity(Gravity.CENTER_VERTICAL);
        banner.setPadding(padding, padding + dp(24), padding, padding);
        banner.setBackgroundColor(backgroundColorRes != 0
                ? ContextCompat.getColor(context, backgroundColorRes) : Color.DKGRAY);
        if (showIcon) {
            ImageView icon = new ImageView(context);
            icon.setImageResource(android.R.drawable.stat_sys_warning);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dp(24), dp(24));
            params.setMarginEnd(padding);
            banner.addView(icon, params);
        }
        TextView textView = new TextView(context);
        textView.setText(text);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        banner.addView(textView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

        if (dismissable) {
            banner.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }
        if (swipeToDismiss) {
            banner.setOnTouchListener(new View.OnTouchListener() {
                private float downX;

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getActionMasked()) {
                        case MotionEvent.ACTION_DOWN:
                            downX = event.getRawX();
                            break;
                        case MotionEvent.ACTION_MOVE:
                            v.setTranslationX(event.getRawX() - downX);
                            break;
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_CANCEL:
                            if (Math.abs(event.getRawX() - downX) > v.getWidth() / 3f) {
                                dismiss();
                                return true;
                            }
                            v.setTranslationX(0);
                            break;
                        default:
                            break;
                    }
                    return false;
                }
            });
        }

        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        decor.addView(banner, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
        view = banner;

        if (vibrate) {
            Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            if (vibrator != null) {
                vibrator.vibrate(200);
            }
        }
        if (!infiniteDuration) {
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismiss();
                }
            }, DEFAULT_DURATION_MILLIS);
        }
    }

    private void dismiss() {
        if (current == this) {
            current = null;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (view != null && view.getParent() instanceof ViewGroup) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }
                view = null;
            }
        });
    }

    private int dp(int dp) {
        return Math.round(dp * activity.getResources().getDisplayMetrics().density);
    }
}
