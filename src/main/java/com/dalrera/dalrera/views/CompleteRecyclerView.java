package com.dalrera.dalrera.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.LayoutRes;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A list that also shows its own states: a loading view while its data is on the way, an empty
 * view when the adapter has no items, and the list otherwise. Built in code it takes the layouts
 * of its empty and loading views; inflated from XML it has a spinner as loading view and no empty
 * view.
 */
public class CompleteRecyclerView extends FrameLayout {

    private RecyclerView recycler;
    private View emptyView;
    private View loadingView;
    private RecyclerView.Adapter adapter;
    private boolean loading;

    private final RecyclerView.AdapterDataObserver observer = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            updateState();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            updateState();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            updateState();
        }
    };

    public CompleteRecyclerView(Context context, @LayoutRes int emptyLayout) {
        this(context, emptyLayout, 0);
    }

    public CompleteRecyclerView(Context context, @LayoutRes int emptyLayout, @LayoutRes int loadingLayout) {
        super(context);
        setup(emptyLayout, loadingLayout, false);
    }

    public CompleteRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup(0, 0, true);
    }

    private void setup(int emptyLayout, int loadingLayout, boolean defaultLoadingView) {
        recycler = new RecyclerView(getContext());
        recycler.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(recycler);

        LayoutInflater inflater = LayoutInflater.from(getContext());
        if (emptyLayout != 0) {
            emptyView = inflater.inflate(emptyLayout, this, false);
            emptyView.setVisibility(GONE);
            addView(emptyView);
        }
        if (loadingLayout != 0) {
            loadingView = inflater.inflate(loadingLayout, this, false);
        } else if (defaultLoadingView) {
            loadingView = new ProgressBar(getContext());
            loadingView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                    Gravity.CENTER));
        }
        if (loadingView != null) {
            loadingView.setVisibility(GONE);
            addView(loadingView);
        }
    }

    public RecyclerView getRecycler() {
        return recycler;
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        recycler.setLayoutManager(layoutManager);
    }

    /** Shows the adapter's items (or the empty view); a loading state ends here. */
    public void setAdapter(RecyclerView.Adapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterAdapterDataObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerAdapterDataObserver(observer);
        }
        recycler.setAdapter(adapter);
        hideLoading();
    }

    /** Shows the state that fits the current adapter. */
    public void initialize() {
        updateState();
    }

    public void showLoading() {
        loading = true;
        updateState();
    }

    public void hideLoading() {
        loading = false;
        updateState();
    }

    /** The adapter's data was replaced: shows it again, ending any loading state. */
    public void refresh() {
        loading = false;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        updateState();
    }

    /** Takes the shown items away while new ones are fetched. */
    public void clear() {
        showLoading();
    }

    private void updateState() {
        boolean empty = adapter == null || adapter.getItemCount() == 0;
        boolean showLoading = loading && loadingView != null;
        boolean showEmpty = !showLoading && emptyView != null && (loading || empty);
        if (loadingView != null) {
            loadingView.setVisibility(showLoading ? VISIBLE : GONE);
        }
        if (emptyView != null) {
            emptyView.setVisibility(showEmpty ? VISIBLE : GONE);
        }
        recycler.setVisibility(showLoading || showEmpty ? INVISIBLE : VISIBLE);
    }
}
