/*
 * Shows a list of MusicMetadata tracks as rows with title, subtitle, formatted duration, artwork
 * loaded by Glide, and a tinted overflow menu button. Each bind writes the row's position into the
 * holder, and the holder's click handlers forward it to the shared ItemActionListener when one is
 * set. Text colours are fixed to white and a value computed from white by d_2.b, not taken from a
 * theme. metadataList is kept as given and read on every bind and count, so edits to it appear
 * only after the adapter is notified.
 */
package com.pelnetor.cloud.player.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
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

import com.afollestad.appthemeengine.d_2;
import com.bumptech.glide.Glide;
import com.musicapps.musicplayer.hd.R;
import com.pelnetor.cloud.player.db.model.MusicMetadata;
import com.pelnetor.cloud.player.ui.adapter.library.LibraryAdapter.ItemActionListener;
import com.pelnetor.cloud.player.util.TextFormatUtils;

import java.util.List;

public final class MusicMetadasAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;

    public List<MusicMetadata> metadataList;

    /**
     * Optional; clicks are dropped while it is null.
     */
    public ItemActionListener listener;

    public boolean isSelectionEnabled;

    public MusicMetadasAdapter(Context context, List<MusicMetadata> metadataList) {
        this.context = context;
        this.metadataList = metadataList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_local_track_item, parent, false);
        return new MetadataViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MetadataViewHolder metadataViewHolder = (MetadataViewHolder) holder;

        // Stored so the click handlers can report the index this row was bound for;
        // onClickTrackItem also sends getAdapterPosition(), which can differ if the list changed
        // since this bind.
        metadataViewHolder.position = position;

        MusicMetadata metadata = metadataList.get(position);

        metadataViewHolder.tvTitle.setText(metadata.getTitle());
        metadataViewHolder.tvArtist.setText(metadata.getSubtitle());
        metadataViewHolder.tvDuration.setText(TextFormatUtils.formatDuration(metadata.duration));

        // The title uses plain white; artist and duration share the second colour, computed by
        // d_2.b from white and 100.0f.
        int primaryTextColor = Color.WHITE;
        int secondaryTextColor = d_2.b(Color.WHITE, 100.0f);

        metadataViewHolder.tvTitle.setTextColor(primaryTextColor);
        metadataViewHolder.tvArtist.setTextColor(secondaryTextColor);
        metadataViewHolder.tvDuration.setTextColor(secondaryTextColor);

        // DrawableCompat.wrap yields a drawable that setTint can tint on older platform versions
        // too; the icon gets the same colour as the secondary text.
        Drawable ibMenuIcon = ContextCompat.getDrawable(context, R.drawable.ic_more_vert_white_24dp);
        Drawable tintedIcon = DrawableCompat.wrap(ibMenuIcon);
        DrawableCompat.setTint(tintedIcon, secondaryTextColor);
        metadataViewHolder.ibMenu.setImageDrawable(tintedIcon);

        // Glide shows the placeholder while loading and the same image on failure, so a row with a
        // missing or broken artworkUrl still shows the dark-theme placeholder; loading into the
        // ImageView also replaces any load left from the row's earlier binding.
        Glide.with(context)
                .load(metadata.artworkUrl)
                .placeholder(R.drawable.img_artwork_place_holder_album_song_dark_theme)
                .error(R.drawable.img_artwork_place_holder_album_song_dark_theme)
                .into(metadataViewHolder.ivArtwork);
    }

    @Override
    public int getItemCount() {
        return metadataList.size();
    }

    class MetadataViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_track_number)
        TextView tvTrackNumber;
        @BindView(R.id.tv_title)
        TextView tvTitle;
        @BindView(R.id.tv_artist)
        TextView tvArtist;
        @BindView(R.id.tv_duration)
        TextView tvDuration;
        @BindView(R.id.iv_artwork)
        ImageView ivArtwork;
        @BindView(R.id.ib_menu)
        ImageButton ibMenu;

        @BindView(R.id.track_root_layout)
        FrameLayout flRootView;

        /**
         * Set in onBindViewHolder; zero until the first bind.
         */
        int position;

        MetadataViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @OnClick(R.id.ib_menu)
        void onClickMenuIcon() {
            if(listener != null) {
                listener.onMenuClick(position);
            }
        }

        @OnClick(R.id.track_root_layout)
        void onClickTrackItem() {
            if(listener != null) {
                // The artwork view is passed with both indices, the stored bind position first and
                // the live adapter position second, which may be RecyclerView.NO_POSITION while
                // the layout is changing.
                listener.onItemClick(ivArtwork, position, getAdapterPosition());
            }
        }
    }
}
