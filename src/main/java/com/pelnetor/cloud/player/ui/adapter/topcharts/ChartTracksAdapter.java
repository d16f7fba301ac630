/*
 * Shows MediaMetadataCompat tracks as numbered rows with title, artist, duration and artwork.
 * Tracks whose resource_from is "spotify" skip the duration and pass the whole metadata object to
 * Glide, while other tracks load the album-art URI. Each holder records its bind position, and its
 * row click, long click and menu click forward that position to the listener set through
 * setListener.
 */
package com.pelnetor.cloud.player.ui.adapter.topcharts;

import android.content.Context;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnLongClick;

import com.bumptech.glide.Glide;
import com.musicapps.musicplayer.hd.R;
import com.pelnetor.cloud.player.ui.adapter.library.LibraryAdapter;
import com.pelnetor.cloud.player.util.TextFormatUtils;

import java.util.List;

public final class ChartTracksAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	private Context context;
	/**
	 * Stays null until setListener is called; each click handler checks for null first.
	 */
	protected LibraryAdapter.ItemActionListener listener;
	private List<MediaMetadataCompat> tracks;

	public ChartTracksAdapter(Context context, List<MediaMetadataCompat> tracks) {
		this.context = context;
		this.tracks = tracks;
	}

	@Override
	public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(this.context).inflate(R.layout.layout_chart_track_item, parent, false);
		return new ChartTrackItemViewHolder(view);
	}

	@Override
	public final int getItemCount() {
		return this.tracks.size();
	}

	@Override
	public final void onBindViewHolder(final RecyclerView.ViewHolder iholder, int position) {
		final ChartTrackItemViewHolder holder = (ChartTrackItemViewHolder) iholder;
		// The bind-time position is stored for the click handlers, which also pass
		// getAdapterPosition; the two can differ if items move without a rebind.
		holder.position = position;
		MediaMetadataCompat track = tracks.get(position);

		holder.tvTitle.setText(track.getDescription().getTitle());
		holder.tvArtist.setText(track.getDescription().getSubtitle());
		// Track numbers are 1-based: position 0 shows "1".
		holder.tvTrackNumber.setText(String.valueOf(position + 1));

		// Every track needs a resource_from string, since equalsIgnoreCase is called on it
		// directly; the comparison ignores case.
		if (!track.getString("resource_from")
				.equalsIgnoreCase("spotify")) {
			// The duration comes from METADATA_KEY_DURATION and is formatted by TextFormatUtils.
			holder.tvDuration.setText(TextFormatUtils.formatDuration(track.getLong(
					MediaMetadataCompat.METADATA_KEY_DURATION)));

			Glide.with(context)
					.load(track.getString(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI))
					.into(holder.ivArtwork);
		} else {
			// For spotify tracks the metadata object itself is the Glide model, and tvDuration is
			// cleared, as a recycled row may still show another track's.
			holder.tvDuration.setText("");
			Glide.with(context)
					.load(track)
					.into(holder.ivArtwork);
		}
	}

	public final void setListener(LibraryAdapter.ItemActionListener listener) {
		this.listener = listener;
	}

	class ChartTrackItemViewHolder extends RecyclerView.ViewHolder {

		/**
		 * Set by onBindViewHolder on every bind.
		 */
		int position;

		@BindView(R.id.iv_artwork)
		ImageView ivArtwork;
		@BindView(R.id.tv_title)
		TextView tvTitle;
		@BindView(R.id.tv_artist)
		TextView tvArtist;
		@BindView(R.id.tv_duration)
		TextView tvDuration;
		@BindView(R.id.tv_track_number)
		TextView tvTrackNumber;
		@BindView(R.id.track_root_layout)
		FrameLayout flRootView;
		@BindView(R.id.ib_menu)
		ImageButton ibMenu;

		ChartTrackItemViewHolder(View view) {
			super(view);
			ButterKnife.bind(this, view);
		}

		@OnClick(R.id.track_root_layout)
		void onClickTrackItem() {
			if (listener != null) {
				// The artwork view goes with the call, alongside both the stored and the current
				// adapter position.
				listener.onItemClick(ivArtwork, position, getAdapterPosition());
			}
		}

		@OnLongClick(R.id.track_root_layout)
		boolean onLongClickTrackItem() {
			if (listener != null) {
				// The long click is consumed only when a listener handles it.
				listener.onItemLongClick(position, getAdapterPosition());
				return true;
			}
			// With no listener, false leaves the long click unconsumed.
			return false;
		}

		@OnClick(R.id.ib_menu)
		void onClickMenuIcon() {
			if (listener != null) {
				// Only the bind-time position is passed for the menu click.
				listener.onMenuClick(position);
			}
		}
	}
}
