/*
 * Supplies sticky section headers for local search results laid out as songs first, then albums,
 * then artists. getHeaderId maps a list position to a section from the three public counts, so the
 * caller must keep those counts matched to the list. onBindHeaderViewHolder writes the section
 * name and its count into the header's single TextView.
 */
package com.pelnetor.cloud.player.ui.adapter.search;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.musicapps.musicplayer.hd.R;

public final class SectionHeaderAdapter implements com.jude.easyrecyclerview.decoration.StickyHeaderDecoration.IStickyHeaderAdapter {

    private Context context;

    /**
     * Callers set these counts. Zero for a section means that section gets no header.
     */
    public int songCount, albumCount, artistCount;

    public SectionHeaderAdapter(Context context) {
        this.context = context;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        // The parent is passed with attachToRoot false, so the header gets its layout params
        // without being added to the list.
        View view = LayoutInflater.from(context)
                .inflate(R.layout.layout_sticky_header, parent, false);
        return new HeaderViewHolder(view);
    }

    @Override
    public final void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
        HeaderViewHolder vh = (HeaderViewHolder) holder;

        // An id of -1 matches no branch, so the header keeps its earlier text.
        if (getHeaderId(position) == 0) {
            // Shows the section string followed by the count, for example " (3)" when songCount is
            // 3. The number is formatted in the default locale.
            vh.titleView.setText(context.getString(R.string.songs) +
                    String.format(" (%d)", songCount));
        } else if (getHeaderId(position) == 1) {
            vh.titleView.setText(context.getString(R.string.albums) +
                    String.format(" (%d)", albumCount));
        } else if (getHeaderId(position) == 2) {
            vh.titleView.setText(context.getString(R.string.artist) +
                    String.format(" (%d)", artistCount));
        }
    }

    // Section of a position: 0 songs, 1 albums, 2 artists, -1 none.
    @Override
    public final long getHeaderId(int position) {
        // Integer division tests whether the position falls below each running total. With 3
        // songs, 2 albums and 4 artists: 2/3 is 0, so section 0. 4/3 is 1 but 4/5 is 0, so section
        // 1. 8/9 is 0, so section 2. 9/9 is 1, so -1.
        if (songCount != 0 && (position / songCount) == 0) {
            return 0;
        } else if (albumCount != 0 && (position / (songCount + albumCount)) == 0) {
            return 1;
        } else if (artistCount != 0 && (position / (songCount + albumCount + artistCount)) == 0) {
            return 2;
        }
        return -1;
    }

    final class HeaderViewHolder extends RecyclerView.ViewHolder {

        public TextView titleView;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            // The root of layout_sticky_header must itself be a TextView, or this cast throws
            // ClassCastException.
            titleView = (TextView) itemView;
        }

    }
}
