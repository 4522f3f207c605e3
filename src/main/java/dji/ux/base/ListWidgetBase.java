package dji.ux.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import dji.ux.R;
import dji.ux.expandable.ExpandableListAdapter;
import dji.ux.internal.RecyclerListView;
import dji.ux.model.ListItemHolder;

/**
 * A key-bound list of settings (layout widget_list_view): its rows (adapter, contentList), the
 * names of a single-choice list (itemNameArray, initAdapter(values)), the row the camera reports
 * (currentPosition), and child lists pushed over it (pushChild, handleBackPressed). Subclasses
 * register their keys (initKey), turn key values into state (transformValue, updateWidget) and act
 * on the row the user picks (updateSelectedItem). It implements the UX SDK's title interface so
 * the SDK's settings panels can host it.
 */
public abstract class ListWidgetBase extends SimpleFrameLayoutWidget
        implements ExpandableListAdapter.ItemHandler, ExpandableListAdapter.ItemListener, u {

    protected RecyclerListView contentList;
    protected ExpandableListAdapter adapter;
    protected String[] itemNameArray;
    protected int currentPosition;
    protected TextView titleView;
    private ListWidgetBase child;

    public ListWidgetBase(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initView(Context context, AttributeSet attrs, int defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.widget_list_view, this, true);
        contentList = (RecyclerListView) findViewById(R.id.recycle_list_view_content);
        contentList.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        contentList.setLayoutManager(new LinearLayoutManager(context));
    }

    /**
     * Fills a single-choice list: one row per itemNameArray entry, standing for the value at the
     * same index.
     */
    protected void initAdapter(int[] values) {
        adapter = new ExpandableListAdapter(this);
        adapter.setItemListener(this);
        if (itemNameArray != null && values != null) {
            for (int i = 0; i < itemNameArray.length && i < values.length; i++) {
                ListItemHolder item = new ListItemHolder();
                item.type = ListItemHolder.SettingItemType.TEXT_TYPE;
                item.setTitle(itemNameArray[i]);
                item.switchState = values[i];
                adapter.addItem(item);
            }
        }
        contentList.setAdapter(adapter);
    }

    public abstract void updateSelectedItem(ListItemHolder item, View view);

    /** Keeps the panel title view this list (and the lists it pushes) write their title to. */
    @Override
    public void updateTitle(TextView textView) {
        titleView = textView;
    }

    /** Shows a child list over this one, with this list's key index and the panel title. */
    public void pushChild(ListWidgetBase childWidget) {
        if (child != null) {
            removeView(child);
        }
        child = childWidget;
        childWidget.updateKeyOnIndex(keyIndex, subKeyIndex);
        addView(childWidget, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        childWidget.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.slide_right_in));
        contentList.setVisibility(GONE);
        childWidget.updateTitle(titleView);
    }

    /** Back: closes the innermost child list; false when no child list is open. */
    public boolean handleBackPressed() {
        if (child == null) {
            return false;
        }
        if (child.handleBackPressed()) {
            return true;
        }
        removeView(child);
        child = null;
        contentList.setVisibility(VISIBLE);
        contentList.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.slide_left_in));
        updateTitle(titleView);
        return true;
    }

    @Override
    public boolean handleKeyboardAction(View view, int index, int actionId, KeyEvent event) {
        return false;
    }
}
