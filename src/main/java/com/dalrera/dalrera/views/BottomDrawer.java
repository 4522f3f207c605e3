package com.dalrera.dalrera.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.sothree.slidinguppanel.ScrollableViewHelper;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

/**
 * The main screen's bottom sheet (the command center). It is a sliding-up panel: its first child
 * is the screen behind it, its second child the panel, which rests collapsed at the panel height
 * and is dragged up (or opened from code) to show its lists. A list set with setScrollableView
 * scrolls first; the panel moves once the list is at its end.
 */
public class BottomDrawer extends SlidingUpPanelLayout {

    public BottomDrawer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScrollableViewHelper(new ListScrollHelper());
    }

    /** Whether the panel can be dragged. */
    public boolean E() {
        return isTouchEnabled();
    }

    /** Whether the panel is open, fully or at its anchor point. */
    public boolean H() {
        PanelState state = getPanelState();
        return state == PanelState.EXPANDED || state == PanelState.ANCHORED;
    }

    /** Lowers the panel back to its collapsed height. */
    public void I() {
        setPanelState(PanelState.COLLAPSED);
    }

    /** Tells the panel how far a RecyclerView is scrolled, so the panel drags only at the list's end. */
    private static class ListScrollHelper extends ScrollableViewHelper {
        @Override
        public int getScrollableViewScrollPosition(View scrollableView, boolean isSlidingUp) {
            if (scrollableView instanceof RecyclerView) {
                RecyclerView list = (RecyclerView) scrollableView;
                int offset = list.computeVerticalScrollOffset();
                if (isSlidingUp) {
                    return offset;
                }
                return list.computeVerticalScrollRange() - list.computeVerticalScrollExtent() - offset;
            }
            return super.getScrollableViewScrollPosition(scrollableView, isSlidingUp);
        }
    }
}
