package dji.ux.internal.camera;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import dji.ux.R;
import dji.ux.base.FrameLayoutWidget;
import dji.ux.base.ListWidgetBase;
import dji.ux.base.SimpleFrameLayoutWidget;
import dji.ux.base.u;
import dji.ux.base.y;
import dji.ux.expandable.ExpandableListAdapter;
import dji.ux.internal.ParentChildrenViewAnimator;
import dji.ux.internal.RecyclerListView;
import dji.ux.model.ListItemHolder;

/**
 * A tab of the camera settings panel (layout widget_list_view): rows added by the subclass
 * (onInitData, onUpdateDefaultSetting), updated from camera keys, and a child list (childView)
 * shown over the rows when a row opens one. Rows go dim while the camera is busy. The panel calls
 * setTitleTextView, setRootViewCallback and onBackButtonClicked.
 */
public abstract class CameraSettingListView extends SimpleFrameLayoutWidget implements ExpandableListAdapter.ItemHandler {

    /** How a row is shown: usable, dimmed and not tappable, or not available. */
    public enum State {
        VISIBLE,
        DISABLED,
        HIDDEN
    }

    protected ExpandableListAdapter adapter;
    protected ParentChildrenViewAnimator.RootViewCallback rootViewCallback;
    protected RecyclerListView rootListView;
    protected TextView titleView;
    protected View childView;
    protected boolean isCameraBusy;

    public CameraSettingListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setTitleTextView(TextView textView) {
        titleView = textView;
    }

    public void setRootViewCallback(ParentChildrenViewAnimator.RootViewCallback callback) {
        rootViewCallback = callback;
    }

    @Override
    public void initView(Context context, AttributeSet attrs, int defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.widget_list_view, this, true);
        rootListView = (RecyclerListView) findViewById(R.id.recycle_list_view_content);
        rootListView.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        rootListView.setLayoutManager(new LinearLayoutManager(context));
        initAdapter();
    }

    /** Tells the panel whether the rows (true) or a child list (false) are showing. */
    public void setRootViewIsShown(boolean shown) {
        if (rootViewCallback != null) {
            rootViewCallback.onRootViewIsShown(shown);
        }
        rootListView.setVisibility(shown ? VISIBLE : GONE);
    }

    protected void initAdapter() {
        adapter = new ExpandableListAdapter(this);
        onInitData();
        if (!isInEditMode()) {
            onUpdateDefaultSetting();
        }
        rootListView.setAdapter(adapter);
    }

    /** Adds a row with this title and type. */
    protected ListItemHolder addItem(ListItemHolder.SettingItem settingItem) {
        ListItemHolder item = new ListItemHolder();
        item.setTitle(getResources().getString(settingItem.titleResId));
        item.type = settingItem.type;
        adapter.addItem(item);
        return item;
    }

    protected void updateItem(ListItemHolder item, State state) {
        item.setShowArrow(state == State.VISIBLE);
        item.setVisible(state == State.VISIBLE);
        notifyItemChanged(adapter.getPosition(item));
    }

    /** Sets the value a row stands for and its icon; redraws it only when one of them changed. */
    protected void updateItem(ListItemHolder item, int value, int imgResId) {
        if (item.switchState != value || item.getValueIcon() != imgResId) {
            item.switchState = value;
            item.setValueIcon(imgResId);
            notifyItemChanged(adapter.getPosition(item));
        }
    }

    /** A row is usable unless the camera is busy. */
    protected void updateItemState(ListItemHolder item) {
        updateItem(item, isCameraBusy ? State.DISABLED : State.VISIBLE);
    }

    public abstract void updateSelectedItem(ListItemHolder item, View view);

    protected abstract void onInitData();

    protected abstract void onUpdateDefaultSetting();

    /** The redraw is posted, so it never runs inside a layout pass of the list. */
    private void notifyItemChanged(final int position) {
        if (position >= 0) {
            post(new Runnable() {
                @Override
                public void run() {
                    adapter.notifyItemChanged(position);
                }
            });
        }
    }

    protected void removeChildViewIfNeeded() {
        if (childView != null && childView.getParent() instanceof ViewGroup) {
            ((ViewGroup) childView.getParent()).removeView(childView);
            childView = null;
        }
    }

    /** Shows childView over the rows, bound to this list's camera index, with the panel title. */
    protected void showChildView() {
        if (childView == null) {
            return;
        }
        if (childView instanceof SimpleFrameLayoutWidget) {
            ((SimpleFrameLayoutWidget) childView).updateKeyOnIndex(keyIndex, subKeyIndex);
        } else if (childView instanceof FrameLayoutWidget) {
            ((FrameLayoutWidget) childView).updateKeyOnIndex(keyIndex, subKeyIndex);
        }
        childView.setLayoutParams(rootListView.getLayoutParams());
        childView.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.slide_right_in));
        rootListView.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.slide_left_out));
        addView(childView);
        setRootViewIsShown(false);
        if (childView instanceof u) {
            ((u) childView).updateTitle(titleView);
        }
    }

    /** Back: the child list closes its own child first; otherwise the child closes and the rows show. */
    public void onBackButtonClicked() {
        if (childView == null) {
            return;
        }
        if (childView instanceof ListWidgetBase && ((ListWidgetBase) childView).handleBackPressed()) {
            return;
        }
        if (childView instanceof y && ((y) childView).handleBackPressed()) {
            return;
        }
        rootListView.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.slide_left_in));
        setRootViewIsShown(true);
        removeView(childView);
        childView = null;
    }
}
