package com.dalrera.dalrera.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.dalrera.dalrera.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A see-through layer over the map that shows quick previews in screen pixels while the user
 * drags: the outline of an area (with its inner rings as holes), a closed shape through given
 * points, and the dashed edges that follow a vertex being moved. It takes no touches, so the map
 * below keeps getting them.
 */
public class Scratchpad extends View {

    private final List<List<PointF>> rings = new ArrayList<>();
    private PointF[] previewLine;
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint previewPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public Scratchpad(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        int lineColor = ContextCompat.getColor(context, R.color.scratchpad_line);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(ContextCompat.getColor(context, R.color.scratchpad_fill));
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(2 * density);
        linePaint.setColor(lineColor);
        previewPaint.setStyle(Paint.Style.STROKE);
        previewPaint.setStrokeWidth(2 * density);
        previewPaint.setColor(lineColor);
        previewPaint.setPathEffect(new DashPathEffect(new float[]{8 * density, 6 * density}, 0));
    }

    /** Replaces everything shown with the outline of one area. */
    public void setOutline(List<PointF> points) {
        rings.clear();
        previewLine = null;
        addRing(points);
    }

    /** Adds a ring to the area; a ring inside the outline is shown as a hole. */
    public void addRing(List<PointF> points) {
        if (points != null && points.size() > 1) {
            rings.add(new ArrayList<>(points));
        }
        invalidate();
    }

    /** Shows a closed shape through the given points. */
    public void drawPoints(List<PointF> points) {
        addRing(points);
    }

    /** Shows the edge from a fixed vertex to the point being dragged. */
    public void previewLine(PointF from, PointF to) {
        previewLine = new PointF[]{from, to};
        invalidate();
    }

    /** Shows the two edges that meet at a dragged vertex, from one neighbour through it to the other. */
    public void previewCurve(PointF from, PointF through, PointF to) {
        previewLine = new PointF[]{from, through, to};
        invalidate();
    }

    public void clear() {
        rings.clear();
        previewLine = null;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!rings.isEmpty()) {
            Path area = new Path();
            area.setFillType(Path.FillType.EVEN_ODD);
            for (List<PointF> ring : rings) {
                addPolyline(area, ring.toArray(new PointF[0]), true);
            }
            canvas.drawPath(area, fillPaint);
            canvas.drawPath(area, linePaint);
        }
        if (previewLine != null) {
            Path path = new Path();
            addPolyline(path, previewLine, false);
            canvas.drawPath(path, previewPaint);
        }
    }

    private static void addPolyline(Path path, PointF[] points, boolean closed) {
        boolean started = false;
        for (PointF point : points) {
            if (point == null) {
                continue;
            }
            if (started) {
                path.lineTo(point.x, point.y);
            } else {
                path.moveTo(point.x, point.y);
                started = true;
            }
        }
        if (closed && started) {
            path.close();
        }
    }
}
