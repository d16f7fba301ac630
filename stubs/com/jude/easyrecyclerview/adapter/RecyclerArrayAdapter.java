/*
 * Stand-in for jude easyrecyclerview's RecyclerArrayAdapter: an adapter over a list of items with
 * item clicks and an optional "more" footer that asks its listener for the next page when it comes
 * into view.
 */
package com.jude.easyrecyclerview.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class RecyclerArrayAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {
    private static final int TYPE_MORE = -1;

    /** Asked for the next page when the "more" footer shows. */
    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    /** Told of the item clicked, by its position. */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private final List<T> data = new ArrayList<>();
    private View moreView;
    private OnLoadMoreListener moreListener;
    private OnItemClickListener itemClickListener;
    private boolean moreEnabled = true;
    private boolean loadingMore;

    public RecyclerArrayAdapter(Context context) {
    }

    /** Makes the holder of an item row. */
    public abstract BaseViewHolder OnCreateViewHolder(ViewGroup parent);

    /** Sets the footer shown while more items can be loaded, and its listener. */
    public void setMore(View moreView, OnLoadMoreListener listener) {
        this.moreView = moreView;
        this.moreListener = listener;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    /** Adds the items at the end; an empty page means there is no more to load. */
    public void addAll(Collection<? extends T> items) {
        data.addAll(items);
        loadingMore = false;
        if (items.isEmpty()) {
            moreEnabled = false;
        }
        notifyDataSetChanged();
    }

    /** Stops loading more: the footer goes. */
    public void stopMore() {
        moreEnabled = false;
        loadingMore = false;
        notifyDataSetChanged();
    }

    /** Pauses loading more: the footer goes until the list is cleared. */
    public void pauseMore() {
        stopMore();
    }

    /** Removes all items; loading more starts again. */
    public void clear() {
        data.clear();
        moreEnabled = true;
        loadingMore = false;
        notifyDataSetChanged();
    }

    public T getItem(int position) {
        return data.get(position);
    }

    /** All the items. */
    public List<T> getAllData() {
        return data;
    }

    /** The number of items, the footer left out. */
    public int getCount() {
        return data.size();
    }

    private boolean showsMore() {
        return moreView != null && moreEnabled && !data.isEmpty();
    }

    @Override
    public int getItemCount() {
        return data.size() + (showsMore() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        return position == data.size() ? TYPE_MORE : 0;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_MORE) {
            FrameLayout footer = new FrameLayout(parent.getContext());
            footer.setLayoutParams(new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new BaseViewHolder(footer);
        }
        final BaseViewHolder holder = OnCreateViewHolder(parent);
        if (itemClickListener == null) {
            return holder; // the row keeps its own clicks
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                if (position != RecyclerView.NO_POSITION) {
                    itemClickListener.onItemClick(position);
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        if (getItemViewType(position) != TYPE_MORE) {
            holder.setData(data.get(position));
            return;
        }
        ViewGroup footer = (ViewGroup) holder.itemView;
        if (moreView.getParent() != footer) {
            if (moreView.getParent() != null) {
                ((ViewGroup) moreView.getParent()).removeView(moreView);
            }
            footer.addView(moreView);
        }
        if (!loadingMore && moreListener != null) {
            loadingMore = true;
            holder.itemView.post(new Runnable() {
                @Override
                public void run() {
                    moreListener.onLoadMore();
                }
            });
        }
    }
}
