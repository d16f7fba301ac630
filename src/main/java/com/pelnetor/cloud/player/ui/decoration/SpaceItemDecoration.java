/*
 * Sets each item's offsets so the list gets a space before its first item and after every item,
 * vertically for vertical LinearLayoutManagers and horizontally otherwise.
 */
package com.pelnetor.cloud.player.ui.decoration;

import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Puts a fixed space before the first item and after every item, along the list's direction.
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    private final int space;

    public SpaceItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Only the item at adapter position 0 gets the leading space; all other items get only the
        // trailing one.
        int before = parent.getChildAdapterPosition(view) == 0 ? space : 0;
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        // GridLayoutManager extends LinearLayoutManager, so vertical grids also take the vertical
        // branch; any other layout manager gets horizontal spacing.
        if (layoutManager instanceof LinearLayoutManager
                && ((LinearLayoutManager) layoutManager).getOrientation() == LinearLayoutManager.VERTICAL) {
            outRect.set(0, before, 0, space);
        } else {
            outRect.set(before, 0, space, 0);
        }
    }
}
