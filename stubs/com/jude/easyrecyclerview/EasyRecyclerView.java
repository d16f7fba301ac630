/*
 * Stand-in for jude easyrecyclerview's EasyRecyclerView (com.jude.easyrecyclerview): a
 * RecyclerView (inside a pull-to-refresh layout) with a progress view and an empty view; the list,
 * the progress or the empty view shows, following the adapter's data.
 */
package com.jude.easyrecyclerview;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

/**
 * Builds its refresh layout, list, progress container and empty container in code and reads no XML
 * attribute, unlike EasyRecyclerView, which can take its empty and progress layouts from
 * attributes such as layout_empty and layout_progress.
 */
public class EasyRecyclerView extends FrameLayout {
    private final SwipeRefreshLayout refreshLayout;
    private final RecyclerView recyclerView;
    private final FrameLayout progressContainer;
    private final FrameLayout emptyContainer;
    private RecyclerView.Adapter adapter;

    private final RecyclerView.AdapterDataObserver observer = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            update();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            update();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            update();
        }
    };

    public EasyRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        refreshLayout = new SwipeRefreshLayout(context);
        refreshLayout.setEnabled(false);
        recyclerView = new RecyclerView(context);
        refreshLayout.addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(refreshLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        progressContainer = new FrameLayout(context);
        addView(progressContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        emptyContainer = new FrameLayout(context);
        addView(emptyContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        show(refreshLayout);
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        recyclerView.setLayoutManager(layoutManager);
    }

    /** Sets the adapter and shows the progress view until its data changes. */
    public void setAdapterWithProgress(RecyclerView.Adapter newAdapter) {
        if (adapter != null) {
            adapter.unregisterAdapterDataObserver(observer);
        }
        adapter = newAdapter;
        adapter.registerAdapterDataObserver(observer);
        recyclerView.setAdapter(adapter);
        b();
    }

    public void setProgressView(View view) {
        progressContainer.removeAllViews();
        progressContainer.addView(view);
    }

    public void setEmptyView(View view) {
        emptyContainer.removeAllViews();
        emptyContainer.addView(view);
    }

    public void setRefreshListener(SwipeRefreshLayout.OnRefreshListener listener) {
        refreshLayout.setEnabled(true);
        refreshLayout.setOnRefreshListener(listener);
    }

    public void a(RecyclerView.ItemDecoration decoration) {
        recyclerView.addItemDecoration(decoration);
    }

    public void b(RecyclerView.ItemDecoration decoration) {
        recyclerView.removeItemDecoration(decoration);
    }

    /** Shows the empty view. */
    public void a() {
        show(emptyContainer);
    }

    /** Shows the progress view. */
    public void b() {
        show(progressContainer);
    }

    private void update() {
        refreshLayout.setRefreshing(false);
        int count = adapter instanceof RecyclerArrayAdapter ? ((RecyclerArrayAdapter) adapter).getCount() : adapter.getItemCount();
        show(count == 0 && emptyContainer.getChildCount() > 0 ? emptyContainer : refreshLayout);
    }

    private void show(View shown) {
        refreshLayout.setVisibility(shown == refreshLayout ? VISIBLE : GONE);
        progressContainer.setVisibility(shown == progressContainer ? VISIBLE : GONE);
        emptyContainer.setVisibility(shown == emptyContainer ? VISIBLE : GONE);
    }
}
