/*
 * Subclasses put their action in onThrottledClick and register the instance as an ordinary click
 * listener.
 */
package app.ui2;

import android.os.Handler;
import android.view.View;

// Ignores further clicks until delayMillis have passed since the last accepted one
public abstract class ThrottledClickListener implements View.OnClickListener {
    /**
     * Volatile so the value written by the delayed runnable is seen by the next onClick.
     */
    public volatile boolean enabled;

    public int delayMillis;
    public Handler handler;

    public abstract void onThrottledClick();

    public ThrottledClickListener(int delayMillis) {
        this.delayMillis = delayMillis;
        enabled = true;
        // Uses the constructing thread's looper, so construct it on a thread that has one.
        handler = new Handler();
    }

    @Override
    public final void onClick(View view) {
        if (!enabled) return;

        // Cleared before the action runs. Example: with delayMillis 500, clicks at 0, 200 and 600
        // ms run the action at 0 and 600 only.
        enabled = false;
        onThrottledClick();

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                enabled = true;
            }
        }, delayMillis);
    }
}
