/*
 * Shows local search results in one RecyclerArrayAdapter list: tracks, albums and artists, all as
 * MBase. Every row uses LocalItemViewHolder. setData reads the item at the holder's data position,
 * fills in the title and subtitle in theme colours, and chooses how to load artwork by the item's
 * concrete type. When menuClickListener is set, a menu button tap passes it the row's adapter
 * position.
 */
package com.pelnetor.cloud.player.ui.adapter.search;

import android.content.Context;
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
import com.pelnetor.cloud.player.domain.model.MBase;
import com.pelnetor.cloud.player.domain.model.localstore.MLocalAlbum;
import com.pelnetor.cloud.player.domain.model.localstore.MLocalArtist;
import com.pelnetor.cloud.player.domain.model.localstore.MLocalTrack;
import com.pelnetor.cloud.player.glide.AlbumArtUri;
import com.pelnetor.cloud.player.ui.adapter.library.LibraryAdapter;

import java.util.ArrayList;
import java.util.List;

public final class SearchLocalItemsAdapter extends RecyclerArrayAdapter<MBase> {

    public List<MLocalTrack> tracks = new ArrayList<>();
    public List<MLocalAlbum> albums = new ArrayList<>();
    public List<MLocalArtist> artists = new ArrayList<>();

    /**
     * Null until a caller sets it; while it is null, menu taps do nothing.
     */
    public LibraryAdapter.ItemActionListener menuClickListener;

    public SearchLocalItemsAdapter(Context context) {
        super(context);
    }

    @Override
    public final com.jude.easyrecyclerview.adapter.BaseViewHolder OnCreateViewHolder(ViewGroup parent) {
        return new LocalItemViewHolder(parent);
    }

    public class LocalItemViewHolder extends com.jude.easyrecyclerview.adapter.BaseViewHolder {

        @BindView(R.id.iv_artwork)
        ImageView ivArtwork;
        @BindView(R.id.tv_title)
        TextView tvTitle;
        @BindView(R.id.tv_subtitle)
        TextView tvSubtitle;
        @BindView(R.id.tv_duration)
        TextView tvDuration;
        @BindView(R.id.ib_menu)
        ImageButton ibMenu;

        public LocalItemViewHolder(ViewGroup parent) {
            super(parent, R.layout.layout_search_local_item);
            // ButterKnife.bind fills the annotated fields and hooks up the menu click through the
            // generated binding class. The view fields stay null until this returns.
            ButterKnife.bind(this, itemView);
        }

        @Override
        public final void setData(Object obj) {
            super.setData((MBase) obj);

            // The item is read again from the adapter at getDataPosition rather than taken from
            // obj.
            MBase item = (MBase) SearchLocalItemsAdapter.this.getItem(getDataPosition());
            // Colours are set on every bind, so a recycled row picks up the current theme.
            tvTitle.setText(item.getTitle());
            tvSubtitle.setText(item.getSubtitle());
            tvTitle.setTextColor(Config.textColorPrimary(itemView.getContext()));
            tvSubtitle.setTextColor(Config.textColorSecondary(itemView.getContext()));

            // Tracks load art by their albumId and albums by their own id. Artists go through
            // Glide's loader for MLocalArtist. An item of any other type starts no load, so
            // ivArtwork keeps whatever image it held before.
            if (item instanceof MLocalTrack) {
                MLocalTrack track = (MLocalTrack) item;
                Glide.with(itemView.getContext())
                        .load(AlbumArtUri.forAlbum(track.albumId))
                        .placeholder(R.drawable.img_artwork_place_holder_album_song_dark_theme)
                        .error(R.drawable.img_artwork_place_holder_album_song_dark_theme)
                        .centerCrop()
                        .into(ivArtwork);

            } else if (item instanceof MLocalArtist) {
                // from(MLocalArtist.class) makes Glide resolve the image from the artist object
                // itself instead of a URI. Unlike the other two branches, no centerCrop is
                // applied.
                Glide.with(itemView.getContext())
                        .from(MLocalArtist.class)
                        .placeholder(R.drawable.img_artwork_place_holder_artist_dark_theme)
                        .error(R.drawable.img_artwork_place_holder_artist_dark_theme)
                        .load((MLocalArtist) item)
                        .into(ivArtwork);

            } else if (item instanceof MLocalAlbum) {
                Glide.with(itemView.getContext())
                        .load(AlbumArtUri.forAlbum(item.getId()))
                        .placeholder(R.drawable.img_artwork_place_holder_album_song_dark_theme)
                        .error(R.drawable.img_artwork_place_holder_album_song_dark_theme)
                        .centerCrop()
                        .into(ivArtwork);
            }
        }

        @OnClick(R.id.ib_menu)
        public void onButtonMenuClicked() {
            if (menuClickListener != null) {
                // getAdapterPosition is passed on unchanged, including RecyclerView.NO_POSITION
                // (-1) when the row has no current position.
                int position = getAdapterPosition();
                menuClickListener.onMenuClick(position);
            }
        }
    }
}
