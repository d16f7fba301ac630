/*
 * Binds local tracks into list rows. A row shows either a track number or album art, the title, an
 * artist or album line, a formatted duration, and a tinted overflow icon. Flags on the adapter
 * choose between these layouts and between theme colours and white-based colours. The flags are
 * read at every bind, so a change shows up as rows are rebound. The first few rows can slide in
 * once, tracked through lastAnimatedPosition. Clicks, long presses and menu taps go from the
 * holder to the inherited listener.
 */
package com.pelnetor.cloud.player.ui.adapter.library;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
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
import com.pelnetor.cloud.player.domain.model.localstore.MLocalTrack;
import com.pelnetor.cloud.player.glide.AlbumArtUri;
import com.pelnetor.cloud.player.util.ActivityHelper;
import com.pelnetor.cloud.player.util.TextFormatUtils;

import java.util.List;

public final class LocalTrackAdapter extends BaseLibraryAdapter<RecyclerView.ViewHolder, MLocalTrack> {
	/**
	 * When true, rows show a number and hide the artwork; when false, album art is loaded instead.
	 */
	public boolean showTrackNumber = false;
	private boolean showArtist = true;
	private boolean showAlbumAsSubtitle = false;
	/**
	 * Only matters when track numbers are shown: true shows the 1-based list position instead of
	 * the track's stored number.
	 */
	private boolean useTrackIndex = false;
	/**
	 * The highest position already animated. Starting at -1 lets position 0 animate first, and
	 * because the value only grows, scrolling back never replays an entrance.
	 */
	private int lastAnimatedPosition = -1;
	private boolean animateItems = false;
	/**
	 * When true, text and icon use white-based colours instead of the theme's primary and
	 * secondary text colours.
	 */
	public boolean invertedColors = false;

	@Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(context)
				.inflate(layoutRes, parent, false);
		return new LocalTrackViewHolder(view);
	}

	public LocalTrackAdapter(Context context, List<MLocalTrack> items) {
		super(context, items);
	}

	@Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// Holders of any other type are left untouched.
		if (holder instanceof LocalTrackViewHolder) {
			View itemView = holder.itemView;

			// Only positions 0 to 3 animate, and each only once. Example: binding position 2 with
			// lastAnimatedPosition at 1 moves the row 100 px down and makes it fully transparent.
			// It then eases back over 300 ms after a 10 ms delay, and 2 is recorded.
			if (animateItems && position < 4 && position > lastAnimatedPosition) {
				lastAnimatedPosition = position;
				itemView.setTranslationY(100);
				itemView.setAlpha(0.f);
				itemView.animate()
						.translationY(0)
						.alpha(1.f)
						.setStartDelay(position * 5)
						.setInterpolator(new DecelerateInterpolator(2.f))
						.setDuration(300)
						.start();
			}
			LocalTrackViewHolder viewHolder = (LocalTrackViewHolder) holder;
			viewHolder.position = position;

			MLocalTrack track = items.get(position);

			// The icon is fetched and tinted on every bind so that it follows the current colour
			// mode. Both branches below set every text colour and the tint, so a recycled row
			// never keeps the previous mode's colours.
			Drawable drawable = DrawableCompat.wrap(ContextCompat.getDrawable(context, R.drawable.ic_more_vert_white_24dp));
			if (invertedColors) {
				viewHolder.tvTrackNumber.setTextColor(Color.WHITE);
				viewHolder.tvTitle.setTextColor(Color.WHITE);
				viewHolder.tvArtist.setTextColor(com.afollestad.appthemeengine.d_2.b(Color.WHITE, 100.0F));
				viewHolder.tvDuration.setTextColor(com.afollestad.appthemeengine.d_2.b(Color.WHITE, 100.0F));

				DrawableCompat.setTint(drawable, com.afollestad.appthemeengine.d_2.b(Color.WHITE, 100.0F));
			} else {
				viewHolder.tvTrackNumber.setTextColor(com.afollestad.appthemeengine.Config.textColorPrimary(context));
				viewHolder.tvTitle.setTextColor(com.afollestad.appthemeengine.Config.textColorPrimary(context));
				viewHolder.tvArtist.setTextColor(com.afollestad.appthemeengine.Config.textColorSecondary(context));
				viewHolder.tvDuration.setTextColor(com.afollestad.appthemeengine.Config.textColorSecondary(context));

				DrawableCompat.setTint(drawable, com.afollestad.appthemeengine.Config.textColorSecondary(context));
			}
			viewHolder.ibMenu.setImageDrawable(drawable);

			// update selected state
			applySelectedForeground(context, isSelected(position), viewHolder.flRootView);

			// Example: with useTrackIndex on, the row at position 0 shows "1"; with it off, the
			// track's own number is formatted instead.
			if (showTrackNumber) {
				viewHolder.tvTrackNumber.setVisibility(View.VISIBLE);
				viewHolder.ivArtwork.setVisibility(View.GONE);
				viewHolder.tvTitle.setTypeface(Typeface.DEFAULT);

				if (useTrackIndex) {
					viewHolder.tvTrackNumber.setText(String.valueOf(position + 1));
				} else {
					viewHolder.tvTrackNumber.setText(TextFormatUtils.formatTrackNumber(track.trackNumber));
				}
			} else {
				// Glide loads the cover for the track's album id and shows the placeholder both
				// while loading and on failure. Loading into a reused view replaces any earlier
				// request for it.
				Glide.with(context)
						.load(AlbumArtUri.forAlbum(track.albumId))
						.centerCrop()
						.crossFade()
						.placeholder(R.drawable.img_artwork_place_holder_album_song_dark_theme)
						.error(R.drawable.img_artwork_place_holder_album_song_dark_theme)
						.into(viewHolder.ivArtwork);
			}

			if (showArtist) {
				viewHolder.tvArtist.setVisibility(View.VISIBLE);
			} else {
				viewHolder.tvArtist.setVisibility(View.GONE);
			}

			viewHolder.tvTitle.setText(ActivityHelper.nullToEmpty(track.title));
			// The second line always uses tvArtist, whether it shows the album or the artist, so
			// it is hidden whenever showArtist is false.
			if (showAlbumAsSubtitle) {
				viewHolder.tvArtist.setText(ActivityHelper.nullToEmpty(track.album));
			} else {
				viewHolder.tvArtist.setText(ActivityHelper.nullToEmpty(track.artist));
			}

			viewHolder.tvDuration.setText(TextFormatUtils.formatDuration(track.duration));
		}
	}

	public class LocalTrackViewHolder extends RecyclerView.ViewHolder {
		@BindView(R.id.iv_artwork) ImageView ivArtwork;
		@BindView(R.id.tv_title) TextView tvTitle;
		@BindView(R.id.tv_artist) TextView tvArtist;
		@BindView(R.id.tv_duration) TextView tvDuration;
		@BindView(R.id.tv_track_number) TextView tvTrackNumber;
		@BindView(R.id.track_root_layout) FrameLayout flRootView;
		@BindView(R.id.ib_menu) ImageButton ibMenu;
		/**
		 * The position at the last bind, used by the click handlers.
		 */
		int position;

		LocalTrackViewHolder(View itemView) {
			super(itemView);
			ButterKnife.bind(this, itemView);
		}

		@OnClick(R.id.ib_menu) void onClickMenuIcon() {
			if (listener != null) {
				listener.onMenuClick(position);
			}
		}

		@OnClick(R.id.track_root_layout) void onClickTrackItem() {
			if (listener != null) listener.onItemClick(ivArtwork, position, getAdapterPosition());
		}

		/**
		 * The press counts as consumed only when a listener exists; without one it falls through.
		 */
		@OnLongClick(R.id.track_root_layout) boolean onLongClickTrackItem() {
			boolean consumed = false;
			if (listener != null) {
				listener.onItemLongClick(position, getAdapterPosition());
				consumed = true;
			}
			return consumed;
		}
	}
}
