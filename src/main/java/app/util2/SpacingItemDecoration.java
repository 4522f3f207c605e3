/*
 * Adds even spacing around RecyclerView items. Each item gets spacing on its left and top, and
 * only items on the right or bottom edge also get it on the right or bottom. Neighbours are thus
 * separated by one spacing, and the outer edges get the same amount.
 */
package app.util2;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class SpacingItemDecoration extends RecyclerView.ItemDecoration {

    private final int spacing;

    // 0 = horizontal list, 1 = vertical list, 2 = grid, -1 = detect from the layout manager
    private int orientation;

    public SpacingItemDecoration(int spacing, int orientation) {
        this.spacing = spacing;
        this.orientation = orientation;
    }

    private int computeOrientation(RecyclerView.LayoutManager layoutManager) {
        if (layoutManager instanceof GridLayoutManager) {
            return 2;
        } else if (layoutManager.canScrollHorizontally()) {
            return 0;
        } else {
            return 1;
        }
    }

    /**
     * An orientation of -1 is replaced on first use and kept, so later changes of layout manager
     * are not detected again.
     */
    private void applyOffsets(Rect outRect, RecyclerView.LayoutManager layoutManager, int position, int itemCount) {
        if (orientation == -1) {
            orientation = computeOrientation(layoutManager);
        }

        switch (orientation) {
            case 0:
                outRect.left = spacing;
                outRect.right = position == itemCount - 1 ? spacing : 0;
                outRect.top = spacing;
                outRect.bottom = spacing;
                break;
            case 1:
                outRect.left = spacing;
                outRect.right = spacing;
                outRect.top = spacing;
                outRect.bottom = position == itemCount - 1 ? spacing : 0;
                break;
            case 2:
                // With orientation 2 but no GridLayoutManager, or with any other orientation
                // value, outRect is left as passed in.
                if (layoutManager instanceof GridLayoutManager) {
                    GridLayoutManager manager = (GridLayoutManager) layoutManager;
                    int columns = manager.getSpanCount();
                    // Ceiling division: 7 items in 3 columns give (7 + 2) / 3 = 3 rows. Position
                    // 5, in column 2, gets right spacing but no bottom, while position 6, in row
                    // 2, gets bottom spacing.
                    int rows = (itemCount + columns - 1) / columns;

                    outRect.left = spacing;
                    outRect.right = position % columns == columns - 1 ? spacing : 0;
                    outRect.top = spacing;
                    outRect.bottom = position / columns == rows - 1 ? spacing : 0;
                }
                break;
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildViewHolder(view).getAdapterPosition();
        // The count comes from the RecyclerView state for the current layout pass, which decides
        // which item counts as last.
        int itemCount = state.getItemCount();

        applyOffsets(outRect, parent.getLayoutManager(), position, itemCount);
    }
}
