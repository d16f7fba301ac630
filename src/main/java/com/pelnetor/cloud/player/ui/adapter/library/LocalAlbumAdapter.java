/*
 * Shows local albums as cards whose info strip takes its colours from the album art.
 * onBindViewHolder resets the card to neutral silver, marks selection through the base adapter,
 * and starts a Glide load of the artwork. A GlidePalette listener on that load extracts a palette
 * from the loaded image and hands it to a callback, which recolours the strip, the texts and the
 * menu icon. Text fields are filled right away, and the holder forwards clicks, menu taps and long
 * presses to the shared listener using the position stored at bind time.
 */
package com.pelnetor.cloud.player.ui.adapter.library;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnLongClick;
import butterknife.Optional;

import com.bumptech.glide.Glide;
import com.musicapps.musicplayer.hd.R;
import com.pelnetor.cloud.player.domain.model.localstore.MLocalAlbum;
import com.pelnetor.cloud.player.glide.AlbumArtUri;
import com.pelnetor.cloud.player.ui.customview.SquaredImageView;
import com.pelnetor.cloud.player.util.ActivityHelper;
import com.pelnetor.cloud.player.util.ColorUtils;

import java.util.List;

public final class LocalAlbumAdapter extends BaseLibraryAdapter<RecyclerView.ViewHolder, MLocalAlbum> {

    public LocalAlbumAdapter(Context context, List<MLocalAlbum> items) {
        super(context, items);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(layoutRes, parent, false);
        return new LocalAlbumViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder0, int position) {
        // Any other holder type is left untouched.
        if (holder0 instanceof LocalAlbumViewHolder) {
            final LocalAlbumViewHolder holder = (LocalAlbumViewHolder) holder0;
            holder.position = position;
            final MLocalAlbum albumItem = items.get(position);

            // apply selectable item background
            applySelectedForeground(context, isSelected(position), holder.flRootView);

            // Resets the strip to silver on each bind, so a recycled card does not keep the
            // previous album's palette colour while the new art loads.
            if (holder.infoBackground != null) {
                holder.infoBackground.setBackgroundColor(
                        android.support.v4.content.ContextCompat.getColor(context, R.color.silver));
            }

            com.github.florent37.glidepalette.BitmapPalette.CallBack requestListener =
                 new com.github.florent37.glidepalette.BitmapPalette.CallBack() {
                @Override
                public void onPaletteLoaded(android.support.v7.graphics.Palette palette) {
                    // Text starts white (-1) and switches to opaque black (-16777216) only for a
                    // light swatch.
                    int textColor = -1;
                    ImageButton ibMenu = holder.ibMenu;
                    TextView tvAlbumName = holder.tvAlbumName;
                    TextView tvAlbumArtistName = holder.tvAlbumArtistName;
                    RelativeLayout infoBackground = holder.infoBackground;
                    if (infoBackground != null) {
                        int backgroundColor = ColorUtils.pickPrimarySwatchColor(palette);
                        // A returned -1 leaves the silver background and the existing text colours
                        // in place.
                        if (backgroundColor != -1) {
                            // black text on light backgrounds, white otherwise
                            if (ColorUtils.isLightColor(backgroundColor)) {
                                textColor = -16777216;
                            }
                            if (ibMenu != null) {
                                // mutate gives this card its own drawable state, so tinting it
                                // does not change the same icon drawn elsewhere.
                                Drawable menuDrawable = android.support.v4.content.ContextCompat.getDrawable(LocalAlbumAdapter.this.context,
                                        R.drawable.ic_more_vert_white_24dp).mutate();
                                android.support.v4.graphics.drawable.DrawableCompat.setTint(menuDrawable, textColor);
                                ibMenu.setImageDrawable(menuDrawable);
                            }
                            infoBackground.setBackgroundColor(backgroundColor);
                            if (tvAlbumArtistName != null) {
                                // Alpha 170 of 255 keeps about two thirds of the opacity: white
                                // becomes 0xAAFFFFFF and black becomes 0xAA000000.
                                tvAlbumArtistName.setTextColor(android.support.v4.graphics.ColorUtils.setAlphaComponent(textColor, 170));
                            }
                            tvAlbumName.setTextColor(textColor);
                        }
                    }
                }
            };

            // The art URI, as a string, identifies the image for GlidePalette and matches the URI
            // Glide loads below.
            com.github.florent37.glidepalette.GlidePalette request = com.github.florent37.glidepalette.GlidePalette
                    .with(AlbumArtUri.forAlbum(albumItem.albumId).toString())
                    .use()
                    .intoCallBack(requestListener);

            // The palette request is attached as the Glide listener, so palette extraction happens
            // when the artwork is ready.
            Glide.with(context)
                    .load(AlbumArtUri.forAlbum(albumItem.albumId))
                    .placeholder(R.drawable.img_artwork_place_holder_album_dark_theme)
                    .error(R.drawable.img_artwork_place_holder_album_dark_theme)
                    .crossFade()
                    .listener(request)
                    .into(holder.ivArtwork);

            if (holder.tvAlbumArtistName != null) {
                holder.tvAlbumArtistName.setText(ActivityHelper.nullToEmpty(albumItem.albumArtistName));
            }

            if (holder.tvYear != null) {
                // Appending an empty string turns the value into a CharSequence, so setText shows
                // it as text.
                holder.tvYear.setText(albumItem.year + "");
            }

            holder.tvAlbumName.setText(ActivityHelper.nullToEmpty(albumItem.albumName));
        }

    }

    public class LocalAlbumViewHolder extends RecyclerView.ViewHolder {

        /**
         * Row index from the latest bind, passed to the listener on each tap.
         */
        int position;

        @BindView(R.id.iv_artwork)
        SquaredImageView ivArtwork;
        @BindView(R.id.tv_album_name)
        TextView tvAlbumName;
        @BindView(R.id.tv_album_artist_name)
        TextView tvAlbumArtistName;
        @BindView(R.id.info_background)
        RelativeLayout infoBackground;
        @BindView(R.id.ib_menu)
        ImageButton ibMenu;
        @BindView(R.id.tv_year)
        TextView tvYear;
        @BindView(R.id.card_view)
        CardView flRootView;

        public LocalAlbumViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        /**
         * Optional because the menu button may be absent from the layout.
         */
        @Optional
        @OnClick(R.id.ib_menu)
        public void onClickMenuIcon() {
            if (listener != null) {
                listener.onMenuClick(position);
            }
        }

        @OnClick(R.id.card_view)
        public void onClickItem() {
            if (listener != null) {
                // Passes both the bind-time position and getAdapterPosition. The latter reflects
                // pending list changes and is RecyclerView.NO_POSITION (-1) while the holder is
                // not in the list.
                listener.onItemClick(ivArtwork, position, getAdapterPosition());
            }
        }

        @OnLongClick(R.id.card_view)
        public boolean onLongClickAlbumItem() {
            if (listener != null) {
                listener.onItemLongClick(position, getAdapterPosition());
                // True consumes the long press; with no listener it returns false, and Android may
                // then treat the release as an ordinary click.
                return true;
            }
            return false;
        }

    }

}
