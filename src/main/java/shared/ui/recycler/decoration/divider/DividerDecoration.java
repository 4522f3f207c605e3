/*
 * Draws a divider under each item of a vertical list except the last, in the gap that
 * getItemOffsets reserves under that item. isLast decides both where the gap is reserved and where
 * onDraw paints, so the two always agree. The divider's height is the Builder's size when one was
 * set, otherwise the drawable's intrinsic height, at least 1 px. The Builder makes a solid-colour
 * divider with no inset.
 */
package shared.ui.recycler.decoration.divider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.ColorRes;
import androidx.annotation.DimenRes;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Draws a divider below every item of a vertical list except the last one. The divider is inset
 * by the same amount on its left and right, and is as tall as the drawable (or the size given to
 * the Builder).
 */
public class DividerDecoration extends RecyclerView.ItemDecoration {

    /**
     * Pixels left clear at both ends of each divider, measured inside the list's horizontal
     * padding.
     */
    private final int inset;
    private Drawable divider;
    /**
     * -1 means no fixed size, so dividerHeight falls back to the drawable's own height.
     */
    private int size = -1;

    public DividerDecoration(int inset) {
        this.inset = inset;
    }

    public void setDrawable(Drawable drawable) {
        this.divider = drawable;
    }

    /**
     * A ColorDrawable reports an intrinsic height of -1, so a Builder divider built without a size
     * comes out 1 px tall through Math.max.
     */
    private int dividerHeight() {
        if (size >= 0) {
            return size;
        }
        return Math.max(divider.getIntrinsicHeight(), 1);
    }

    /**
     * NO_POSITION counts as last, so a view with no adapter position gets no gap and no divider.
     * Comparing with state.getItemCount() uses the item count of the layout in progress.
     */
    private boolean isLast(View child, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(child);
        return position == RecyclerView.NO_POSITION || position >= state.getItemCount() - 1;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        // Only the bottom edge gets an offset, which is the strip onDraw paints into.
        outRect.set(0, 0, 0, isLast(view, parent, state) ? 0 : dividerHeight());
    }

    @Override
    public void onDraw(@NonNull Canvas canvas, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int left = parent.getPaddingLeft() + inset;
        int right = parent.getWidth() - parent.getPaddingRight() - inset;
        int height = dividerHeight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (isLast(child, parent, state)) {
                continue;
            }
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Adding the translation keeps the divider under a row while that row is animating.
            int top = child.getBottom() + params.bottomMargin + Math.round(child.getTranslationY());
            divider.setBounds(left, top, right, top + height);
            divider.draw(canvas);
        }
    }

    /** Builds a solid-colour divider of a given size, with no inset. */
    public static class Builder {

        private final Context context;
        private int sizeRes;
        private int colorRes;

        public Builder(Context context) {
            this.context = context;
        }

        /** Colour of the divider. */
        public Builder k(@ColorRes int colorRes) {
            this.colorRes = colorRes;
            return this;
        }

        /** Height of the divider. */
        public Builder n(@DimenRes int sizeRes) {
            this.sizeRes = sizeRes;
            return this;
        }

        public DividerDecoration build() {
            DividerDecoration decoration = new DividerDecoration(0);
            decoration.setDrawable(new ColorDrawable(ContextCompat.getColor(context, colorRes)));
            if (sizeRes != 0) {
                // Writes the private field directly. With no size resource it stays -1.
                decoration.size = context.getResources().getDimensionPixelSize(sizeRes);
            }
            return decoration;
        }
    }
}
