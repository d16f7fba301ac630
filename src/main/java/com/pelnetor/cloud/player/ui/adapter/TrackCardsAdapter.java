/*
 * Shows a list of track metadata as cards in a RecyclerView. setTracks replaces the list and
 * refreshes the view. Each bind writes the title and subtitle in theme colors on a dark gray
 * strip, then loads the album art through Glide. Glide's palette listener recolors the card once
 * the image is ready. Clicks on a card go from the holder to itemClickListener with the card's
 * adapter position.
 */
package com.pelnetor.cloud.player.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.ColorInt;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.appthemeengine.Config;
import com.bumptech.glide.Glide;
import com.musicapps.musicplayer.hd.R;
import com.pelnetor.cloud.player.ui.adapter.library.LibraryAdapter;
import com.pelnetor.cloud.player.ui.customview.SquaredImageView;
import com.pelnetor.cloud.player.util.ColorUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The type Track cards adapter.
 */
public final class TrackCardsAdapter extends RecyclerView.Adapter {
    private Context context;
    /**
     * While this is null, clicks on cards are ignored; callers set it directly.
     */
    public LibraryAdapter.ItemActionListener itemClickListener;

    /**
     * The Tracks.
     */
    public List<MediaMetadataCompat> tracks;

    /**
     * Colors the card with the palette of its artwork, keeping the text readable.
     *
     * @param palette the artwork palette
     * @param holder  the card holder
     */
    private static void applyPaletteColors(android.support.v7.graphics.Palette palette, TrackCardViewHolder holder) {
        // White text is the default, and a light swatch switches it to black so the text stays
        // readable on the card.
        @ColorInt int textColor = Color.WHITE;
        @ColorInt int backgroundColor = ColorUtils.pickPrimarySwatchColor(palette);
        // When pickPrimarySwatchColor returns -1 nothing changes, so the card keeps the theme text
        // colors and the dark gray set in onBindViewHolder.
        if (backgroundColor != -1) {
            if (ColorUtils.isLightColor(backgroundColor)) {
                textColor = Color.BLACK;
            }
            holder.backgroundInfo.setBackgroundColor(backgroundColor);
            // The subtitle takes the same color at alpha 170 of 255, so white becomes 0xAAFFFFFF
            // and looks dimmer than the title.
            holder.tvSubtitle.setTextColor(android.support.v4.graphics.ColorUtils.setAlphaComponent(textColor, 170));
            holder.tvTitle.setTextColor(textColor);
        }
    }

    /**
     * Instantiates a new Track cards adapter.
     *
     * @param context the context
     */
    public TrackCardsAdapter(Context context) {
        this.context = context;
        this.tracks = new ArrayList<>();
    }

    /**
     * Sets tracks.
     *
     * @param tracks the tracks
     */
    public final void setTracks(List<MediaMetadataCompat> tracks){
        // The given list is kept as is, not copied, and must not be null because getItemCount
        // calls size() on it.
        this.tracks = tracks;
        this.notifyDataSetChanged();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.card_item_recycler_view, parent, false);
        return new TrackCardViewHolder(view);
    }

    @Override
    public final void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        final TrackCardViewHolder trackHolder = (TrackCardViewHolder) holder;
        MediaMetadataCompat track = tracks.get(position);
        trackHolder.tvTitle.setText(track.getDescription().getTitle());
        trackHolder.tvSubtitle.setText(track.getDescription().getSubtitle());
        // Colors are reset on every bind because holders are reused; without this, a recycled card
        // would keep the previous track's palette colors until the new artwork loads.
        trackHolder.tvTitle.setTextColor(Config.textColorPrimary(context));
        trackHolder.tvSubtitle.setTextColor(Config.textColorSecondary(context));

        @ColorInt int primaryColor = Color.DKGRAY;
        trackHolder.backgroundInfo.setBackgroundColor(primaryColor);

        //Set cover art
        com.github.florent37.glidepalette.GlidePalette p = com.github.florent37.glidepalette.GlidePalette.with(track.getString("android.media.metadata.ALBUM_ART_URI")).use()
                .intoCallBack(palette -> applyPaletteColors(palette, trackHolder));
        // Placeholder art shows while loading and on failure, and the palette listener p is
        // attached so applyPaletteColors runs with this image's colors.
        Glide.with(context).load(track.getString("android.media.metadata.ALBUM_ART_URI"))
                .placeholder(R.drawable.img_artwork_place_holder_album_song_dark_theme)
                .error(R.drawable.img_artwork_place_holder_album_song_dark_theme)
                .centerCrop()
                .listener(p)
                .into(trackHolder.ivArtwork);
    }


    @Override
    public final int getItemCount() {
        return this.tracks.size();
    }

    /**
     * The type ViewHolder.
     */
    public class TrackCardViewHolder extends RecyclerView.ViewHolder {
        /**
         * The Iv artwork.
         */
        @BindView(R.id.iv_artwork) SquaredImageView ivArtwork;
        /**
         * The Tv title.
         */
        @BindView(R.id.tv_title) TextView tvTitle;
        /**
         * The Tv subtitle.
         */
        @BindView(R.id.tv_subtitle) TextView tvSubtitle;
        /**
         * The Background.
         */
        @BindView(R.id.background) LinearLayout backgroundInfo;


        /**
         * Instantiates a new ViewHolder.
         *
         * @param itemView the item view
         */
        public TrackCardViewHolder(View itemView) {
            super(itemView);
            // Fills the @BindView fields and the card click hook through the generated
            // TrackCardsAdapter$TrackCardViewHolder_ViewBinding.
            ButterKnife.bind(this, itemView);
        }

        /**
         * On item clicked.
         *
         * @param view the view
         */
        @OnClick(R.id.card_view)
        public void onItemClicked(View view){
            // The adapter position is sent in both position arguments of onItemClick, and it can
            // be RecyclerView.NO_POSITION while the list is being updated.
            if (itemClickListener!= null){
                //When the track card is clicked
                //send the view && the position to the listener
                itemClickListener.onItemClick(view, getAdapterPosition(), getAdapterPosition());
            }
        }
    }


}
