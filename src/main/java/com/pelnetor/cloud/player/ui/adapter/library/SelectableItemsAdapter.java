/*
 * Tracks which rows of a library list are selected and turns that selection into positions or
 * model items. It also has a static helper that sets a row's foreground for its selection state.
 * Selection lives only in the public selectedPositions array. getSelectedPositions reads that
 * array's keys in ascending order, and both isSelected and getSelectedItems are built on that
 * list. Subclasses supply the rows through LibraryAdapter.
 */
package com.pelnetor.cloud.player.ui.adapter.library;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.widget.FrameLayout;

import com.musicapps.musicplayer.hd.R;
import com.pelnetor.cloud.player.domain.model.MBase;

import java.util.ArrayList;
import java.util.List;

public abstract class SelectableItemsAdapter<VH extends RecyclerView.ViewHolder, M extends MBase>
        extends LibraryAdapter<VH, M> {

    // Indicate which item is selected.
    public SparseBooleanArray selectedPositions = new SparseBooleanArray();

    public SelectableItemsAdapter(Context context, List<M> items) {
        super(context, items);
    }

    /**
     * Check if an item at a position is selected or not
     *
     * @param position The position of the item
     */
    public final boolean isSelected(int position) {
        // A new key list is built and scanned on each call, so the cost grows with the number of
        // selections. A position counts as selected whenever it is a key, whatever boolean is
        // stored under it, so unselecting means deleting the key.
        return getSelectedPositions().contains(position);
    }

    /**
     * Get list of selected positions
     */
    public final List<Integer> getSelectedPositions() {
        List<Integer> selections = new ArrayList<>(selectedPositions.size());
        for (int i = 0; i < selectedPositions.size(); i++) {
            selections.add(selectedPositions.keyAt(i));
        }
        return selections;
    }

    /**
     * Get list of selected items
     */
    public final List<M> getSelectedItems() {
        List<M> selectedItems = new ArrayList<>();

        for (Integer pos : getSelectedPositions()) {
            // Keys index straight into items. A key at or past items.size(), left over after the
            // list shrank, makes get throw IndexOutOfBoundsException.
            selectedItems.add(items.get(pos));
        }

        return selectedItems;
    }

    public static void applySelectedForeground(Context context, boolean selected, FrameLayout holder) {
        if (selected) {
            holder.setForeground(android.support.v4.content.ContextCompat.getDrawable(context, R.drawable.bg_foreground_selected_item));
        } else {
            // Unselected rows get the theme's selectableItemBackground. The drawable must be taken
            // out of the TypedArray before recycle, because the array must not be read after it is
            // recycled.
            TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.selectableItemBackground});
            Drawable foreground = a.getDrawable(0);
            a.recycle();
            holder.setForeground(foreground);
        }
    }

}
