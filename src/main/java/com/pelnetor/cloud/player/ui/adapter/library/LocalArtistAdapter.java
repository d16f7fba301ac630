/*
 * Shows local artists as cards with artwork loaded by Glide as a bitmap and an info strip coloured
 * from that bitmap's palette. onBindViewHolder resets the strip to silver, fills the name and
 * stats, and tints the menu icon from the theme. It also attaches a bitmap target that, once the
 * image is set, generates a palette asynchronously and passes it to applyPalette if the holder
 * still shows the same row. Holder click handlers forward the bind-time position to the shared
 * listener after checking that it still lies inside the list.
 */
package com.pelnetor.cloud.player.ui.adapter.library;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnLongClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.musicapps.musicplayer.hd.R;
import com.pelnetor.cloud.player.domain.model.localstore.MLocalArtist;
import com.pelnetor.cloud.player.ui.customview.SquaredImageView;
import com.pelnetor.cloud.player.util.BuildUtils;
import com.pelnetor.cloud.player.util.ColorUtils;

import java.util.List;

public final class LocalArtistAdapter
        extends BaseLibraryAdapter<RecyclerView.ViewHolder, MLocalArtist> {

    public LocalArtistAdapter(Context context, List<MLocalArtist> items) {
        super(context, items);
    }

    // colors the info area and its texts from the artwork palette
    private void applyPalette(android.support.v7.graphics.Palette palette, ImageButton menuButton, TextView nameView,
            TextView statsView, RelativeLayout background) {
        // White by default and replaced with opaque black (-16777216) when the chosen swatch is
        // light. Nothing changes when background is null or the swatch pick returns -1, so the
        // bind-time silver and theme tints stay.
        int textColor = -1;
        if (background != null) {
            int backgroundColor = ColorUtils.pickPrimarySwatchColor(palette);
            if (backgroundColor != -1) {
                // black text on light backgrounds, white otherwise
                if (ColorUtils.isLightColor(backgroundColor)) {
                    textColor = -16777216;
                }
                if (menuButton != null) {
                    // Wrapped and then mutated, so the tint applies only to this instance and not
                    // to other uses of the same icon resource.
                    Drawable menuDrawable = android.support.v4.graphics.drawable.DrawableCompat.wrap(android.support.v4.content.ContextCompat.getDrawable(context,
                            R.drawable.ic_more_vert_white_24dp));
                    android.support.v4.graphics.drawable.DrawableCompat.setTint(menuDrawable.mutate(), textColor);
                    menuButton.setImageDrawable(menuDrawable);
                }
                background.setBackgroundColor(backgroundColor);
                // Alpha 130 of 255 is about half opacity: black text becomes 0x82000000.
                statsView.setTextColor(android.support.v4.graphics.ColorUtils.setAlphaComponent(textColor, 130));
                nameView.setTextColor(textColor);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // One layout for all rows, supplied by the base adapter.
        View itemView = LayoutInflater.from(context).inflate(layoutRes, parent, false);
        return new LocalArtistViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder0, int position) {
        // The size check skips binding when the list is empty.
        if (holder0 instanceof LocalArtistViewHolder && this.items.size() != 0) {
            final LocalArtistViewHolder holder = (LocalArtistViewHolder) holder0;
            holder.position = position;
            MLocalArtist artist = this.items.get(position);

            // set selectable item background
            applySelectedForeground(context, isSelected(position), holder.flRootView);
            // Silver until the palette arrives, so a recycled card does not show the previous
            // artist's colours.
            if (holder.infoBackground != null)
                holder.infoBackground.setBackgroundColor(
                        android.support.v4.content.ContextCompat.getColor(context, R.color.silver));

            MLocalArtist artistItem = this.items.get(position);
            // Loads the artist model object itself rather than a URI, and asBitmap forces a Bitmap
            // so the palette can read its pixels.
            Glide.with(context)
                    .load(artistItem)
                    .asBitmap()
                    .placeholder(R.drawable.img_artwork_place_holder_artist_dark_theme)
                    .error(R.drawable.img_artwork_place_holder_artist_dark_theme)
                    .into(new BitmapImageViewTarget(holder.ivArtwork) {
                        @Override
                        protected void setResource(Bitmap resource) {
                            // The super call puts the bitmap into ivArtwork before the palette
                            // work starts.
                            super.setResource(resource);
                            // The palette comes later; a holder bound to another row since keeps its colors.
                            android.support.v7.graphics.Palette.from(resource).generate(palette -> {
                                // position is the bind argument captured by the lambda, compared
                                // against the holder's current field.
                                if (holder.position == position) {
                                    applyPalette(palette, holder.ibMenu, holder.tvArtistName, holder.tvArtistStats,
                                            holder.infoBackground);
                                }
                            });
                        }
                    });

            holder.tvArtistName.setText(artist.getTitle());
            holder.tvArtistStats.setText(artist.getSubtitle());

            // Theme tint applied at bind time; the asynchronous palette callback replaces it later
            // when a usable swatch is found.
            Drawable menuDrawable = android.support.v4.graphics.drawable.DrawableCompat.wrap(
                    android.support.v4.content.ContextCompat.getDrawable(context, R.drawable.ic_more_vert_white_24dp));
            android.support.v4.graphics.drawable.DrawableCompat.setTint(menuDrawable, com.afollestad.appthemeengine.Config.textColorSecondary(context));
            holder.ibMenu.setImageDrawable(menuDrawable);
        }
    }

    public class LocalArtistViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.iv_artwork)
        SquaredImageView ivArtwork;
        @BindView(R.id.tv_artist_name)
        TextView tvArtistName;
        @BindView(R.id.tv_artist_stats)
        TextView tvArtistStats;
        @BindView(R.id.ib_menu)
        ImageButton ibMenu;
        @BindView(R.id.card_view)
        FrameLayout flRootView;
        @BindView(R.id.info_background)
        RelativeLayout infoBackground;

        /**
         * Index from the latest bind, also read by the palette callback to detect rebinding.
         */
        int position;

        public LocalArtistViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // setTransitionName exists from API 21 onward; every artwork view gets the same name
            // from resources.
            if (BuildUtils.isLollipopOrAbove()) {
                ivArtwork.setTransitionName(context.getString(R.string.transition_artist_image));
            }
        }

        @OnClick(R.id.ib_menu)
        public void onClickMenuIcon() {
            // Ignores taps whose stored index is NO_POSITION (-1) or no longer inside items, which
            // can happen after the list shrinks.
            if (position != RecyclerView.NO_POSITION
                    && position < items.size() && listener != null) {
                listener.onMenuClick(position);
            }
        }

        @OnClick(R.id.card_view)
        public void onClickTrackItem() {
            if (position != RecyclerView.NO_POSITION && position < items.size()
                    && listener != null) {
                // getAdapterPosition gives the current adapter index, which can differ from the
                // stored one while changes are pending.
                listener.onItemClick(ivArtwork, position, getAdapterPosition());
            }
        }

        @OnLongClick(R.id.card_view)
        public boolean onLongClickArtistItem() {
            if (listener != null) {
                listener.onItemLongClick(position, getAdapterPosition());
                // True consumes the long press; without a listener it returns false, and Android
                // may still deliver a click on release.
                return true;
            }
            return false;
        }

    }

}
