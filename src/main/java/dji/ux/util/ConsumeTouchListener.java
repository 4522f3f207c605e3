package dji.ux.util;

import android.view.MotionEvent;
import android.view.View;

/**
 * The {@link View.OnTouchListener} that will consume any touch events on a view. It would be wise
 * to make the view clickable too.
 */
public final class ConsumeTouchListener implements View.OnTouchListener {

    @Override
    public boolean onTouch(final View v, final MotionEvent event) {
        // Just consume the touch event.
        return true;
    }
}
