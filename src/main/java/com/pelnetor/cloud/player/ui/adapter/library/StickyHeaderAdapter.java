/*
 * Supplies sticky section headers for a playlist list in which a private group comes before a
 * public group. Header ids depend only on privateCount. Header text adds the matching public or
 * private count to a localized label, so both counts must match the list before it is drawn.
 */
package com.pelnetor.cloud.player.ui.adapter.library;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.musicapps.musicplayer.hd.R;

public final class StickyHeaderAdapter implements com.jude.easyrecyclerview.decoration.StickyHeaderDecoration.IStickyHeaderAdapter {

	private Context context;
	/**
	 * Used only in the header text; where the list splits depends on privateCount alone.
	 */
	public int publicCount;
	public int privateCount;

	public StickyHeaderAdapter(Context context){
		this.context = context;
	}

	@Override public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
		View view = LayoutInflater.from(context).inflate(R.layout.layout_sticky_header,parent,false);
		return new StickyHeaderViewHolder(view);
	}

	@Override public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
		StickyHeaderViewHolder stickyHeaderViewHolder = (StickyHeaderViewHolder) holder;
		// getHeaderId returns only 0 or 1, so exactly one of these branches runs.
		if (getHeaderId(position) == 0) {
			stickyHeaderViewHolder.headerTitle.setText(context.getString(R.string.playlist_section_public) + String.format(" (%d)", publicCount));
		} else if (getHeaderId(position) == 1) {
			stickyHeaderViewHolder.headerTitle.setText(context.getString(R.string.playlist_section_private) + String.format(" (%d)", privateCount));
		}
	}

	/**
	 * Example: with privateCount 3, positions 0 to 2 get id 1 (private) and positions 3 onward get
	 * id 0 (public). With privateCount 0, every row is public.
	 */
	@Override public long getHeaderId(int position) {
		return position < privateCount ? 1 : 0;
	}

	final class StickyHeaderViewHolder extends RecyclerView.ViewHolder {
		public TextView headerTitle;
		public StickyHeaderViewHolder(View view) {
			super(view);
			// The root of the inflated layout must itself be a TextView, or this cast throws.
			headerTitle = (TextView) view;
		}
	}
}
