/*
 * An indeterminate progress dialog that stays on screen for a minimum time even when dismissed
 * early. show() records the start time, and dismiss() either closes at once or posts the close for
 * the remaining time. The optional finish listener runs after either path. The static helpers
 * create, configure and show one in a single call.
 */
package app.ui2;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;

public class TimedProgressDialog extends ProgressDialog {
    /**
     * Set by show(). It is zero before that, which makes an earlier dismiss close immediately.
     */
    public long startTime;
    public long minDuration;

    public OnFinishedListener finishListener;

    public TimedProgressDialog(Context context, long minDuration) {
        super(context);

        this.minDuration = minDuration;
    }

    public static TimedProgressDialog showProgress(Context context, String message, long minDuration) {
        TimedProgressDialog dialog = new TimedProgressDialog(context, minDuration);
        dialog.setMessage(message);
        dialog.setIndeterminate(true);
        dialog.setCancelable(true);
        dialog.show();
        return dialog;
    }

    public static TimedProgressDialog showProgressWithListener(Context context, String message, long minDuration, OnFinishedListener finishListener) {
        TimedProgressDialog dialog = new TimedProgressDialog(context, minDuration);
        dialog.setMessage(message);
        dialog.setIndeterminate(true);
        dialog.setCancelable(true);
        dialog.setFinishListener(finishListener);
        dialog.show();
        return dialog;
    }

    @Override
    public void cancel() {
        // Cancelling calls the base dismiss directly, skipping the minimum duration and the finish
        // listener.
        super.dismiss();
    }

    public void setFinishListener(OnFinishedListener finishListener) {
        this.finishListener = finishListener;
    }

    // Keeps the dialog on screen for at least minDuration milliseconds after show()
    @Override
    public void dismiss() {
        long elapsedTime = System.currentTimeMillis() - startTime;

        // Example: with minDuration 1000 and dismiss at 300 ms, the close is posted 700 ms later.
        // At exactly 1000 ms the else branch runs with a zero delay.
        if (elapsedTime > minDuration) {
            super.dismiss();

            if (finishListener != null) {
                finishListener.onFinished();
            }
        } else {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The window may have been detached during the wait, so the base dismiss runs
                    // only while the decor view still has a window token; the listener is notified
                    // either way.
                    if (getWindow() != null && getWindow().getDecorView().getWindowToken() != null) {
                        TimedProgressDialog.super.dismiss();
                    }

                    if (finishListener != null) {
                        finishListener.onFinished();
                    }
                }
            }, minDuration - elapsedTime);
        }
    }

    @Override
    public void show() {
        startTime = System.currentTimeMillis();

        super.show();
    }

    public interface OnFinishedListener {
        void onFinished();
    }
}
