/*
 * Shows local genres in a RecyclerView list. Each row has a title, a subtitle and a multi-image
 * artwork view filled from the genre's image URLs. Rows are inflated from the layout resource held
 * by the inherited adapter and bound by position. Taps are forwarded to the inherited listener
 * together with the position recorded at bind time.
 */
package com.pelnetor.cloud.player.ui.adapter.library;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.musicapps.musicplayer.hd.R;
import com.pelnetor.cloud.player.domain.model.localstore.MLocalGenre;
import com.pelnetor.cloud.player.ui.customview.PlaylistImageView;

import java.util.List;

public final class LocalGenreAdapter extends BaseLibraryAdapter {
	public LocalGenreAdapter(Context context, List items) {
		super(context, items);
	}

	/**
	 * Both casts are unchecked, so the list must hold only MLocalGenre items and every holder must
	 * come from onCreateViewHolder below.
	 */
	@Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		GenreViewHolder genreHolder = (GenreViewHolder) holder;

		MLocalGenre genre = (MLocalGenre) getItem(position);

		// The handlers use this stored value. It is the position at the last bind and can be out
		// of date after items move, until the row is bound again.
		genreHolder.position = position;
		genreHolder.tvTitle.setText(genre.getTitle());
		genreHolder.tvSubtitle.setText(genre.getSubtitle());
		genreHolder.ivArtwork.setImageUrls(genre.getImageUrls());
	}

	@Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(context)
				.inflate(layoutRes, parent, false);
		return new GenreViewHolder(view);
	}

	public class GenreViewHolder extends RecyclerView.ViewHolder {
		@BindView(R.id.iv_artwork) PlaylistImageView ivArtwork;
		@BindView(R.id.tv_title) TextView tvTitle;
		@BindView(R.id.tv_subtitle) TextView tvSubtitle;
		int position;

		public GenreViewHolder(View itemView) {
			super(itemView);
			ButterKnife.bind(this, itemView);
		}

		/**
		 * Taps are ignored when no listener is set.
		 */
		@OnClick(R.id.ib_menu) void onClickMenuIcon() {
			if (listener != null) {
				listener.onMenuClick(position);
			}
		}

		/**
		 * Passes both the bind-time position and the live adapter position. RecyclerView reports
		 * the live position as NO_POSITION (-1) while the row is being removed or the data is
		 * being reset.
		 */
		@OnClick(R.id.track_root_layout) void onClickItem() {
			if (listener != null) listener.onItemClick(ivArtwork, position, getAdapterPosition());
		}
	}
}
