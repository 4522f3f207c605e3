/*
 * Callback that receives a list of screen points.
 */
package app.util2;

import android.graphics.PointF;

import androidx.annotation.NonNull;

import java.util.List;

public interface GeometryListener {
    void onPointsReceived(@NonNull List<PointF> points);
}
