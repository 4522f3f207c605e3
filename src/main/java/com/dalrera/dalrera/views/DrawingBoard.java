/*
 * Collects one finger stroke as a list of points, draws it live, and hands the points to the
 * callback on lift. onTouchEvent starts, extends, ends or drops the stroke in the shared points
 * list, and addPoint thins it so kept points sit at least minStep apart. onDraw renders whatever
 * the list holds. finishStroke copies and empties the list before reporting, so the callback gets
 * its own list and the surface is blank again.
 */
package com.dalrera.dalrera.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.dalrera.dalrera.R;

import java.util.ArrayList;
import java.util.List;

import app.util2.GeometryListener;

/**
 * A surface over the map to draw on with a finger. While the finger moves, the stroke is shown;
 * when it lifts, the stroke's points (in this view's pixels) go to the callback and the surface is
 * cleared. In polygon mode the stroke is shown closed and filled, as the area it will become, and
 * needs at least three points; otherwise it is a path and needs two.
 */
public class DrawingBoard extends View {

    /**
     * The stroke in progress, in view pixels; empty between strokes.
     */
    private final List<PointF> points = new ArrayList<>();
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float minStep;
    private boolean polygonMode;
    private GeometryListener doneDrawingCallback;

    public DrawingBoard(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        // Minimum gap between kept points is 6 dp: at density 2 that is 12 px.
        minStep = 6 * density;
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(3 * density);
        linePaint.setStrokeJoin(Paint.Join.ROUND);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        linePaint.setColor(ContextCompat.getColor(context, R.color.drawing_board_line));
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(ContextCompat.getColor(context, R.color.drawing_board_fill));
    }

    public void setDoneDrawingCallback(GeometryListener callback) {
        this.doneDrawingCallback = callback;
    }

    public void setPolygonMode(boolean polygonMode) {
        this.polygonMode = polygonMode;
        // Redrawn at once so a stroke in progress switches between open path and filled shape.
        invalidate();
    }

    public boolean isPolygonMode() {
        return polygonMode;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When disabled the touch is not consumed, so no stroke starts.
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A new stroke drops any leftover points; the down point is kept directly, without
                // the spacing check.
                points.clear();
                points.add(new PointF(event.getX(), event.getY()));
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                // Batched samples since the last event are added too, so fast strokes keep their
                // shape.
                for (int i = 0; i < event.getHistorySize(); i++) {
                    addPoint(event.getHistoricalX(i), event.getHistoricalY(i));
                }
                addPoint(event.getX(), event.getY());
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                // The lift point goes through the same spacing rule, so it may be dropped.
                addPoint(event.getX(), event.getY());
                finishStroke();
                return true;
            case MotionEvent.ACTION_CANCEL:
                // Cancel drops the stroke without calling back.
                points.clear();
                invalidate();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void addPoint(float x, float y) {
        if (points.isEmpty()) {
            points.add(new PointF(x, y));
            return;
        }
        PointF last = points.get(points.size() - 1);
        // With minStep 12 px, a point 5 px right and 9 px down from the last is about 10.3 px away
        // and is dropped.
        if (Math.hypot(x - last.x, y - last.y) >= minStep) {
            points.add(new PointF(x, y));
        }
    }

    private void finishStroke() {
        // Copied before clearing so emptying points does not empty the list the callback receives.
        List<PointF> drawn = new ArrayList<>(points);
        points.clear();
        invalidate();
        // Short strokes are dropped silently: a tap that does not move gives one point, below the
        // 2 a path needs and the 3 a polygon needs.
        if (drawn.size() >= (polygonMode ? 3 : 2) && doneDrawingCallback != null) {
            doneDrawingCallback.onPointsReceived(drawn);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A single point draws nothing, since there is no segment yet.
        if (points.size() < 2) {
            return;
        }
        Path path = new Path();
        path.moveTo(points.get(0).x, points.get(0).y);
        for (int i = 1; i < points.size(); i++) {
            path.lineTo(points.get(i).x, points.get(i).y);
        }
        if (polygonMode) {
            // Closing joins the last point back to the first; the fill is drawn before the outline
            // so the line stays on top.
            path.close();
            canvas.drawPath(path, fillPaint);
        }
        canvas.drawPath(path, linePaint);
    }
}
