/*
 * Shows a delayed highlight on a view, gated by a stored preference under prefKey. The work runs
 * later on the calling thread's looper and rechecks the activity first. It then hands the
 * configured b_2 to c_2.t with a listener that clicks the target and resets the preference on a
 * user-initiated d call.
 */
package app.ui2;

import android.app.Activity;
import android.os.Handler;
import android.view.View;

import androidx.annotation.Nullable;

import app.util2.UserPreferences;

import b.e.a.b_2;
import b.e.a.c_2;

import dji.midware.R;

public class TapTargetHelper {

    public static void showDelayedTooltip(Activity activity, View targetView, CharSequence title, @Nullable CharSequence description, long delayMilliseconds,
                                          final String prefKey) {
        // Continues only when isShowcaseSeen returns true for prefKey; otherwise nothing is
        // scheduled.
        if (!UserPreferences.isShowcaseSeen(prefKey)) {
            return;
        }

        // new Handler() binds to the calling thread's looper, so the caller's thread must have
        // one, usually the main thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The activity may have finished during the delay; in that case no UI is built on
                // it.
                if (activity.isFinishing() || activity.isDestroyed()) {
                    return;
                }

                b_2 target = b_2.k(targetView, title, description);
                target.n(R.color.colorAccent);
                target.m(0.9f);
                target.u(true);
                target.j(true);
                target.p(com.dalrera.dalrera.R.color.white);
                target.g(dji.ux.R.color.black);
                target.r(com.dalrera.dalrera.R.color.white);
                target.d(com.dalrera.dalrera.R.color.white);
                target.c(0.95f);

                c_2.t(activity, target,

                  new c_2.m_2() {
                      @Override
                      public void c(c_2 tapTargetView) {
                          super.c(tapTargetView);

                          // After the default handling, performs a click on the target view so
                          // that view's own click listener runs.
                          targetView.callOnClick();
                      }

                      @Override
                      public void d(c_2 tapTargetView, boolean userInitiated) {
                          super.d(tapTargetView, userInitiated);

                          if (userInitiated) {
                              // Only user-initiated calls reset the preference; other calls leave
                              // it unchanged.
                              UserPreferences.resetShowcase(prefKey);
                          }
                      }
                  }
                );
            }
        }, delayMilliseconds);
    }
}
