package com.pelnetor.cloud.player.ui.adapter.library;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.pelnetor.cloud.player.domain.model.MBase;

import java.util.List;

/**
 * Base of the library list adapters: holds the context, the items, the row layout and the
 * listener that the rows report their taps to.
 */
public abstract class LibraryAdapter<VH extends RecyclerView.ViewHolder, M extends MBase>
        extends RecyclerView.Adapter<VH> {

    protected Context context;
    public List<M> items;
    protected int layoutRes;
    protected int sortMode;
    protected ItemActionListener listener;

    public LibraryAdapter(Context context, List<M> items) {
        this.context = context;
        this.items = items;
    }

    public final M getItem(int position) {
        return items.get(position);
    }

    public void setItems(List<M> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override public long getItemId(int position) {
        return items.get(position).getId();
    }

    @Override public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public final void setItemActionListener(ItemActionListener listener) {
        this.listener = listener;
    }

    public final void setItemLayout(int layoutRes) {
        this.layoutRes = layoutRes;
    }

    public final void setSortMode(int sortMode) {
        this.sortMode = sortMode;
    }

    /**
     * What the rows of the library lists report: a tap, a tap on the row's menu button and a long
     * press (position in the items, then the row's adapter position).
     */
    public interface ItemActionListener {
        void onItemClick(View view, int position, int adapterPosition);

        default void onMenuClick(int position) { }

        default void onItemLongClick(int position, int adapterPosition) { }

        // Declared by the screens that implement this listener; no row reports them.
        default void onItemSwipe(int position, int direction) { }

        default void onItemSwiped(int position) { }

        default void onItemMoved(int fromPosition, int toPosition) { }

        default void onItemRangeChanged(int positionStart, int itemCount) { }

        default void onItemRangeRemoved(int positionStart, int itemCount) { }

        default void onSelectionChanged(int position, int count) { }
    }
}
