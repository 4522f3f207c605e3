/*
 * Stand-in for TapTargetView's TapTargetView under its obfuscated name (b.e.a.c_2): shows a
 * target over an activity and tells a listener (c_2.m_2) about taps and dismissal. Hands on to the
 * real com.getkeepsafe.taptargetview.TapTargetView.
 */
package b.e.a;

import android.app.Activity;

import com.getkeepsafe.taptargetview.TapTargetView;

public class c_2 {

    final TapTargetView view;

    c_2(TapTargetView view) {
        this.view = view;
    }

    /** Shows the target over the activity (TapTargetView.showFor). */
    public static c_2 t(Activity activity, b_2 target, m_2 listener) {
        return new c_2(TapTargetView.showFor(activity, target.target, listener));
    }

    /** TapTargetView.Listener: c is a tap on the target, d the dismissal. */
    public static class m_2 extends TapTargetView.Listener {

        /** By default a tap on the target dismisses the view. */
        public void c(c_2 view) {
            super.onTargetClick(view.view);
        }

        public void d(c_2 view, boolean userInitiated) {
            super.onTargetDismissed(view.view, userInitiated);
        }

        @Override
        public final void onTargetClick(TapTargetView view) {
            c(new c_2(view));
        }

        @Override
        public final void onTargetDismissed(TapTargetView view, boolean userInitiated) {
            d(new c_2(view), userInitiated);
        }
    }
}
