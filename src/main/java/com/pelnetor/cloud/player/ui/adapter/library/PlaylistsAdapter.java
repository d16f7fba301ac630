/*
 * Lists two kinds of playlists, metadata playlists and local playlists, in an EasyRecyclerView
 * array adapter. Each row shows a title, a subtitle and multi-image artwork in theme colours. Each
 * setter copies its list into a private backing list and passes that list to the adapter's addAll.
 * getPlaylistItem reads through the backing lists, counting metadata playlists first and local
 * ones after them. Taps go to a public listener that release detaches.
 */
package com.pelnetor.cloud.player.ui.adapter.library;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.musicapps.musicplayer.hd.R;
import com.pelnetor.cloud.player.db.model.MusicMetadataPlaylist;
import com.pelnetor.cloud.player.domain.PlaylistItem;
import com.pelnetor.cloud.player.domain.model.localstore.MLocalPlaylist;
import com.pelnetor.cloud.player.ui.customview.PlaylistImageView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class PlaylistsAdapter extends com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter<PlaylistItem> {
	/**
	 * Backing copies that only getPlaylistItem reads; the rows actually shown come from the
	 * superclass's item list.
	 */
	private List<MusicMetadataPlaylist> metadataPlaylists = new ArrayList<>();
	private List<MLocalPlaylist> localPlaylists = new ArrayList<>();
	public LibraryAdapter.ItemActionListener listener;

	@Override public com.jude.easyrecyclerview.adapter.BaseViewHolder OnCreateViewHolder(ViewGroup parent) {
		return new PlaylistItemViewHolder(parent);
	}

	public PlaylistsAdapter(Context context) {
		super(context);
	}

	/**
	 * The input is copied first, so later changes to the caller's list do not reach the backing
	 * list. The raw Collection cast lets the list be passed to addAll, which takes PlaylistItem
	 * elements.
	 */
	public void setLocalPlaylists(List<MLocalPlaylist> localPlaylists) {
		this.localPlaylists.clear();
		this.localPlaylists.addAll(localPlaylists);
		addAll((Collection) this.localPlaylists);
	}

	public void setMetadataPlaylists(List<MusicMetadataPlaylist> metadataPlaylists) {
		this.metadataPlaylists.clear();
		this.metadataPlaylists.addAll(metadataPlaylists);
		addAll((Collection) this.metadataPlaylists);
	}

	/**
	 * Detaches the listener, so a replaced adapter reports no more taps.
	 */
	public void release() {
		listener = null;
	}

	/**
	 * Example: with 2 metadata and 3 local playlists, position 1 gives the second metadata
	 * playlist, position 4 gives local index 2, and position 5 or -1 gives null.
	 */
	public PlaylistItem getPlaylistItem(int position) {
		final PlaylistItem item;
		if (position >= 0 && position < metadataPlaylists.size()) {
			item = metadataPlaylists.get(position);
		} else if (position - metadataPlaylists.size() >= 0 && position - metadataPlaylists.size() < localPlaylists.size()) {
			item = localPlaylists.get(position - metadataPlaylists.size());
		} else {
			item = null;
		}
		return item;
	}

	public class PlaylistItemViewHolder extends com.jude.easyrecyclerview.adapter.BaseViewHolder {

		@BindView(R.id.iv_artwork) PlaylistImageView ivArtwork;
		@BindView(R.id.tv_title) TextView tvTitle;
		@BindView(R.id.tv_subtitle) TextView tvSubtitle;
		@BindView(R.id.tv_duration) TextView tvDuration;
		@BindView(R.id.ib_menu) ImageButton ibMenu;

		/**
		 * The row's item is read back from the adapter by data position instead of using the
		 * passed object. Colours are applied on every bind so rows follow the current theme.
		 */
		@Override public void setData(Object data) {
			super.setData((PlaylistItem) data);
			PlaylistItem playlistItem = (PlaylistItem) PlaylistsAdapter.this.getItem(getDataPosition());
			tvTitle.setText(playlistItem.getTitle());
			tvSubtitle.setText(playlistItem.getSubtitle());

			tvTitle.setTextColor(com.afollestad.appthemeengine.Config.textColorPrimary(itemView.getContext()));
			tvSubtitle.setTextColor(com.afollestad.appthemeengine.Config.textColorSecondary(itemView.getContext()));
			ivArtwork.setImageUrls(playlistItem.getImageUrls());

		}

		public PlaylistItemViewHolder(ViewGroup parent) {
			// The superclass constructor inflates layout_playlist_item into parent, so binding has
			// to come after it, once itemView exists.
			super(parent, R.layout.layout_playlist_item);
			ButterKnife.bind(this, itemView);
		}

		/**
		 * Both position arguments are the live adapter position, which is -1 while the row is
		 * being removed. Without a listener the tap is ignored.
		 */
		@OnClick(R.id.track_root_layout) public void onItemClicked() {
			if (listener != null) {
				listener.onItemClick(ivArtwork, getAdapterPosition(), getAdapterPosition() );
			}
		}

		@OnClick(R.id.ib_menu) public void onMenuButtonClicked() {
			if (listener != null) {
				int adapterPosition = getAdapterPosition();
				listener.onMenuClick(adapterPosition);
			}
		}
	}
}
