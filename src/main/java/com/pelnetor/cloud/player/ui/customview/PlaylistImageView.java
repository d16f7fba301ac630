/*
 * Draws up to four bitmaps, loaded through Glide from a list of URLs, as one image or a two-by-two
 * grid. setImageUrls advances a generation counter, clears the tile slots and starts one 256-pixel
 * load per URL. Each finished load stores its bitmap only if no newer call has started since, then
 * asks for a redraw. onDraw reads count and tiles to lay out the cells and leaves slots that have
 * not loaded yet blank.
 */
package com.pelnetor.cloud.player.ui.customview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import java.util.Arrays;
import java.util.List;

/**
 * A collage of up to four covers: one fills the view, more share its four quarters in turn. With
 * no covers the view shows its own drawable.
 */
public class PlaylistImageView extends AppCompatImageView {
    private static final int TILE_SIZE = 256;
    private final Bitmap[] tiles = new Bitmap[4];
    private final Rect cell = new Rect();
    private int count;
    /**
     * Each setImageUrls call increments this, and every load callback captures the value it saw. A
     * load that finishes after a newer call is dropped, so covers from an earlier list never
     * appear in the current collage.
     */
    private int generation;

    public PlaylistImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageUrls(List<String> urls) {
        final int requested = ++generation;
        count = urls == null ? 0 : Math.min(tiles.length, urls.size());
        // Clearing the slots first means that cells whose loads are still pending draw nothing,
        // instead of the previous list's covers.
        Arrays.fill(tiles, null);
        for (int i = 0; i < count; i++) {
            final int index = i;
            Glide.with(getContext()).load(urls.get(i)).asBitmap()
                    .into(new SimpleTarget<Bitmap>(TILE_SIZE, TILE_SIZE) {
                        @Override
                        public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> animation) {
                            if (requested == generation) {
                                tiles[index] = bitmap;
                                invalidate();
                            }
                        }
                    });
        }
        // Redraws even when there are no URLs, so that a count of 0 falls back to the view's own
        // drawable.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (count == 0) {
            super.onDraw(canvas);
            return;
        }
        int cells = count == 1 ? 1 : 4;
        int side = cells == 1 ? 1 : 2;
        int width = getWidth() / side;
        int height = getHeight() / side;
        for (int i = 0; i < cells; i++) {
            // Tiles repeat by index modulo count: with 3 covers the cells take tiles 0, 1, 2 and
            // then 0 again, and with 2 covers they take 0, 1, 0, 1, so each cover appears on a
            // diagonal.
            Bitmap tile = tiles[i % count];
            if (tile != null) {
                // Cell i sits at column i % side and row i / side; with side 2, i = 3 gives column
                // 1, row 1, which is the bottom-right quarter.
                cell.set((i % side) * width, (i / side) * height, (i % side + 1) * width, (i / side + 1) * height);
                canvas.drawBitmap(tile, null, cell, null);
            }
        }
    }
}
