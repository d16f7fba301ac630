/*
 * Shows SoundCloud track search results as RecyclerArrayAdapter rows. Each SearchTrackViewHolder
 * loads 300x300 artwork and fills in the title, subtitle, duration, likes count and an optional
 * genre tag. It also tints the menu and play-count icons with the theme's secondary text colour. A
 * menu button tap sends the row's adapter position to menuClickListener when one is set.
 */
package com.pelnetor.cloud.player.ui.adapter.search;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.appthemeengine.Config;
import com.bumptech.glide.Glide;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.musicapps.musicplayer.hd.R;
import com.pelnetor.cloud.player.domain.model.soundcloud.MTrack;
import com.pelnetor.cloud.player.ui.adapter.library.LibraryAdapter;
import com.pelnetor.cloud.player.util.TextFormatUtils;

public final class SearchTracksAdapter extends RecyclerArrayAdapter<MTrack> {

    /**
     * Null until a caller sets it; while it is null, menu taps are ignored.
     */
    public LibraryAdapter.ItemActionListener menuClickListener;

    public SearchTracksAdapter(Context context) {
        super(context);
    }

    @Override
    public final com.jude.easyrecyclerview.adapter.BaseViewHolder OnCreateViewHolder(ViewGroup parent) {
        return new SearchTrackViewHolder(parent);
    }

    public class SearchTrackViewHolder extends com.jude.easyrecyclerview.adapter.BaseViewHolder {

        @BindView(R.id.iv_artwork)
        ImageView ivArtwork;
        @BindView(R.id.tv_track_name)
        TextView tvTitle;
        @BindView(R.id.tv_username)
        TextView tvSubTitle;
        @BindView(R.id.tv_play_count)
        TextView tvPlayCount;
        @BindView(R.id.tv_duration)
        TextView tvDuration;
        @BindView(R.id.ib_menu)
        ImageButton ibMenu;
        @BindView(R.id.tv_genre)
        TextView tvGenre;

        public SearchTrackViewHolder(ViewGroup parent) {
            super(parent, R.layout.layout_scd_track_item);
            // The @BindView fields are null until ButterKnife.bind returns.
            ButterKnife.bind(this, itemView);
        }

        @Override
        public final void setData(Object data) {
            MTrack track = (MTrack) data;
            // The cast comes first, so non-MTrack data fails with ClassCastException before any
            // view is touched.
            super.setData(track);

            Glide.with(itemView.getContext())
                    .load(track.getArtworkUrl(MTrack.ArtworkSize.T300x300))
                    .placeholder(R.drawable.img_artwork_place_holder_album_song_dark_theme)
                    .error(R.drawable.img_artwork_place_holder_album_song_dark_theme)
                    .centerCrop()
                    .into(ivArtwork);

            tvTitle.setText(track.getTitle());
            tvSubTitle.setText(track.getSubtitle());
            // Duration text comes from TextFormatUtils.formatDuration and the track's duration
            // field.
            tvDuration.setText(TextFormatUtils.formatDuration(track.duration));
            // The view named for play count is filled with likesCount, passed through
            // TextFormatUtils.abbreviateNumber.
            tvPlayCount.setText(TextFormatUtils.abbreviateNumber(track.likesCount, 0));

            // A null or empty genre hides the tag with GONE, so it takes no space. Otherwise the
            // tag shows "#" plus the genre, for example "#Rock". Both branches set visibility, so
            // a recycled row never keeps an old tag.
            if (!TextUtils.isEmpty(track.genre)) {
                tvGenre.setText("#" + track.genre);
                tvGenre.setVisibility(View.VISIBLE);
            } else {
                tvGenre.setVisibility(View.GONE);
            }

            // The menu icon and the play-count icon go through the same calls with the same Config.textColorSecondary
            // value. Changing one without the other makes them differ.
            Drawable more = android.support.v4.content.ContextCompat.getDrawable(itemView.getContext(), R.drawable.ic_more_vert_white_24dp);
            // DrawableCompat.wrap is applied before setTint so the tint is applied on older API
            // levels as well.
            more = android.support.v4.graphics.drawable.DrawableCompat.wrap(more);
            android.support.v4.graphics.drawable.DrawableCompat.setTint(more, Config.textColorSecondary(itemView.getContext()));
            ibMenu.setImageDrawable(more);
            Drawable icon = android.support.v4.content.ContextCompat.getDrawable(itemView.getContext(), R.drawable.ic_play_arrow_black_24dp);
            icon = android.support.v4.graphics.drawable.DrawableCompat.wrap(icon);
            android.support.v4.graphics.drawable.DrawableCompat.setTint(icon, Config.textColorSecondary(itemView.getContext()));
            tvPlayCount.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
        }

        @OnClick(R.id.ib_menu)
        public void onMenuButtonClicked() {
            if (menuClickListener != null) {
                // The position is passed on unchanged, including NO_POSITION (-1) when the row is
                // not laid out.
                int position = getAdapterPosition();
                menuClickListener.onMenuClick(position);
            }
        }
    }
}
