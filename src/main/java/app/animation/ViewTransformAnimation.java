/*
 * Stores view transform properties (alpha, pivot, rotations, scale and translation) and applies
 * them to a View through a zero-duration, fill-after Animation installed on that view, so the view
 * draws transformed while its layout stays unchanged. getOrCreate keeps one instance per view.
 * Each geometric setter records the transformed bounds before the change, updates its field, then
 * invalidates the union of the old and new bounds in the parent. At draw time applyTransformation
 * writes alpha and the matrix from computeMatrix into the Transformation, and computeBounds reuses
 * computeMatrix to find the area to repaint.
 */
package app.animation;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Build;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

public final class ViewTransformAnimation extends Animation {
    /**
     * Cache holding one instance per view; weak keys let an entry go once the view is otherwise
     * unreachable.
     */
    private static final WeakHashMap<View, ViewTransformAnimation> animators = new WeakHashMap<>();
    private static final boolean legacySdk;
    private final Camera camera = new Camera();
    private float alpha = 1.0f;
    private final RectF newBounds = new RectF();
    private final RectF oldBounds = new RectF();
    private final Matrix matrix = new Matrix();
    private boolean pivotSet;
    private float pivotX;
    private float pivotY;
    private float rotationX;
    private float rotationY;
    private float rotationZ;
    private float scaleX = 1.0f;
    private float scaleY = 1.0f;
    private float translationX;
    private float translationY;
    /**
     * Held weakly so the cached instance, which is the map value, does not strongly reach its own
     * key and keep the WeakHashMap entry alive; every method treats a cleared reference as a no-op
     * or returns zero.
     */
    private final WeakReference<View> view;

    static {
        legacySdk = Integer.valueOf(Build.VERSION.SDK).intValue() < 11;
    }

    private ViewTransformAnimation(View view) {
        // Zero duration with fill-after makes the animation finish at once and keep applying its
        // final transformation on every later draw, so the stored properties persist.
        setDuration(0L);
        setFillAfter(true);
        view.setAnimation(this);
        this.view = new WeakReference<>(view);
    }

    public static ViewTransformAnimation getOrCreate(View view) {
        ViewTransformAnimation animation = animators.get(view);
        // A cached instance is replaced when the view now carries a different animation, because a
        // view applies only the animation set on it.
        if (animation == null || animation != view.getAnimation()) {
            animation = new ViewTransformAnimation(view);
            animators.put(view, animation);
        }
        return animation;
    }

    public float getAlpha() {
        return this.alpha;
    }

    public float getPivotX() {
        return this.pivotX;
    }

    public float getPivotY() {
        return this.pivotY;
    }

    public float getRotation() {
        return this.rotationZ;
    }

    public float getRotationX() {
        return this.rotationX;
    }

    public float getRotationY() {
        return this.rotationY;
    }

    public float getScaleX() {
        return this.scaleX;
    }

    public float getScaleY() {
        return this.scaleY;
    }

    public int getScrollX() {
        View view = this.view.get();
        if (view == null) {
            return 0;
        }
        return view.getScrollX();
    }

    public int getScrollY() {
        View view = this.view.get();
        if (view == null) {
            return 0;
        }
        return view.getScrollY();
    }

    public float getTranslationX() {
        return this.translationX;
    }

    public float getTranslationY() {
        return this.translationY;
    }

    /**
     * The visual left edge is layout left plus translation; setLeft inverts this.
     */
    public float getLeft() {
        View view = this.view.get();
        if (view == null) {
            return 0.0f;
        }
        return view.getLeft() + this.translationX;
    }

    public float getTop() {
        View view = this.view.get();
        if (view == null) {
            return 0.0f;
        }
        return view.getTop() + this.translationY;
    }

    /**
     * Repaints in the parent the union of the bounds captured before the change and the bounds
     * after it, so both the area the view left and the area it now covers are redrawn. Does
     * nothing when the view is gone or has no parent.
     */
    private void invalidateAnimation() {
        View view = this.view.get();
        if (view == null || view.getParent() == null) {
            return;
        }
        computeBounds(this.newBounds, view);
        this.newBounds.union(this.oldBounds);
        View parent = (View) view.getParent();
        // Rounds outward so partly covered pixels are included; for example, a union from 10.4 to
        // 59.6 invalidates 10 to 60.
        parent.invalidate((int) Math.floor(this.newBounds.left), (int) Math.floor(this.newBounds.top), (int) Math.ceil(this.newBounds.right), (int) Math.ceil(this.newBounds.bottom));
    }

    /**
     * Must run before a setter changes any field, because computeBounds reads the current fields;
     * called afterwards it would capture the new bounds twice and leave the old area unpainted.
     */
    private void updateOldBounds() {
        View view = this.view.get();
        if (view == null) {
            return;
        }
        computeBounds(this.oldBounds, view);
    }

    /**
     * Alpha does not move the bounds, so the whole view is invalidated instead of a union of
     * rectangles.
     */
    public void setAlpha(float alpha) {
        if (this.alpha != alpha) {
            this.alpha = alpha;
            View view = this.view.get();
            if (view != null) {
                view.invalidate();
            }
        }
    }

    /**
     * The first pivot call always applies because pivotSet is still false. Once it is set, both
     * axes use the stored fields instead of the centre, so setting only pivotX to 5 on a 100 by 40
     * view makes pivotY 0, not 20.
     */
    public void setPivotX(float x) {
        if (!this.pivotSet || this.pivotX != x) {
            updateOldBounds();
            this.pivotSet = true;
            this.pivotX = x;
            invalidateAnimation();
        }
    }

    public void setPivotY(float y) {
        if (!this.pivotSet || this.pivotY != y) {
            updateOldBounds();
            this.pivotSet = true;
            this.pivotY = y;
            invalidateAnimation();
        }
    }

    public void setRotation(float rotation) {
        if (this.rotationZ != rotation) {
            updateOldBounds();
            this.rotationZ = rotation;
            invalidateAnimation();
        }
    }

    public void setRotationX(float x) {
        if (this.rotationX != x) {
            updateOldBounds();
            this.rotationX = x;
            invalidateAnimation();
        }
    }

    public void setRotationY(float y) {
        if (this.rotationY != y) {
            updateOldBounds();
            this.rotationY = y;
            invalidateAnimation();
        }
    }

    public void setScaleX(float scaleX) {
        if (this.scaleX != scaleX) {
            updateOldBounds();
            this.scaleX = scaleX;
            invalidateAnimation();
        }
    }

    public void setScaleY(float scaleY) {
        if (this.scaleY != scaleY) {
            updateOldBounds();
            this.scaleY = scaleY;
            invalidateAnimation();
        }
    }

    public void setScrollX(int value) {
        View view = this.view.get();
        if (view != null) {
            view.scrollTo(value, view.getScrollY());
        }
    }

    public void setScrollY(int value) {
        View view = this.view.get();
        if (view != null) {
            view.scrollTo(view.getScrollX(), value);
        }
    }

    public void setTranslationX(float translationX) {
        if (this.translationX != translationX) {
            updateOldBounds();
            this.translationX = translationX;
            invalidateAnimation();
        }
    }

    public void setTranslationY(float translationY) {
        if (this.translationY != translationY) {
            updateOldBounds();
            this.translationY = translationY;
            invalidateAnimation();
        }
    }

    /**
     * Converts an absolute left into a translation: left 50 on a view laid out at 30 gives
     * translationX 20.
     */
    public void setLeft(float left) {
        View view = this.view.get();
        if (view != null) {
            setTranslationX(left - view.getLeft());
        }
    }

    public void setTop(float top) {
        View view = this.view.get();
        if (view != null) {
            setTranslationY(top - view.getTop());
        }
    }

    /**
     * Builds the transform in this order: rotations about the pivot, then scale about the pivot,
     * then translation in parent pixels, so the translation is not scaled.
     */
    private void computeMatrix(Matrix matrix, View view) {
        float width = view.getWidth();
        float height = view.getHeight();
        float pivotX = this.pivotSet ? this.pivotX : width / 2.0f;
        float pivotY = this.pivotSet ? this.pivotY : height / 2.0f;
        float rotationX = this.rotationX;
        float rotationY = this.rotationY;
        float rotation = this.rotationZ;
        if (rotationX != 0.0f || rotationY != 0.0f || rotation != 0.0f) {
            Camera camera = this.camera;
            camera.save();
            camera.rotateX(rotationX);
            camera.rotateY(rotationY);
            camera.rotateZ(-rotation);
            // getMatrix overwrites the matrix, and save and restore keep the camera's own state
            // unchanged between calls.
            camera.getMatrix(matrix);
            camera.restore();
            // Moving the pivot to the origin before the camera matrix and back after it makes the
            // rotation turn about the pivot.
            matrix.preTranslate(-pivotX, -pivotY);
            matrix.postTranslate(pivotX, pivotY);
        }
        float scaleX = this.scaleX;
        float scaleY = this.scaleY;
        if (scaleX != 1.0f || scaleY != 1.0f) {
            matrix.postScale(scaleX, scaleY);
            // Scaling about the origin moves the pivot by pivot times (scale - 1), and this shift
            // moves it back. Example: width 100, pivotX 50 and scaleX 2 move the pivot to 100, and
            // the shift -(50 / 100) * (200 - 100) = -50 returns it to 50.
            matrix.postTranslate((-(pivotX / width)) * ((width * scaleX) - width), (-(pivotY / height)) * ((height * scaleY) - height));
        }
        matrix.postTranslate(this.translationX, this.translationY);
    }

    @Override // android.view.animation.Animation
    protected void applyTransformation(float interpolatedTime, Transformation transformation) {
        // interpolatedTime is ignored, so each draw reapplies the stored state unchanged.
        View view = this.view.get();
        if (view != null) {
            transformation.setAlpha(this.alpha);
            computeMatrix(transformation.getMatrix(), view);
        }
    }

    /**
     * Maps the view's own rectangle through the current transform into parent coordinates. It uses
     * the shared scratch matrix, reset first so no earlier transform carries over.
     */
    private void computeBounds(RectF bounds, View v) {
        bounds.set(0.0f, 0.0f, v.getWidth(), v.getHeight());
        Matrix matrix = this.matrix;
        matrix.reset();
        computeMatrix(matrix, v);
        matrix.mapRect(bounds);
        bounds.offset(v.getLeft(), v.getTop());
        // Swaps edges so left is at most right and top at most bottom before the rectangle is used
        // for the union and the invalidation.
        if (bounds.right < bounds.left) {
            float f = bounds.right;
            bounds.right = bounds.left;
            bounds.left = f;
        }
        if (bounds.bottom < bounds.top) {
            float f2 = bounds.top;
            bounds.top = bounds.bottom;
            bounds.bottom = f2;
        }
    }
}
