/*
 * Adapts a mixed list of directories and local tracks to rows of one inflated layout, each wrapped
 * in a FileViewHolder. onBindViewHolder records the row's position in the holder and colours the
 * text and menu icon from the theme. It then branches on the item's runtime type: a directory gets
 * a tinted folder icon and a song count, while a track gets its title, subtitle and album art
 * loaded by Glide. The holder's click handlers pass that stored position to the listener shared
 * through the base adapter.
 */
package com.pelnetor.cloud.player.ui.adapter.library;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.musicapps.musicplayer.hd.R;
import com.pelnetor.cloud.player.domain.model.MBase;
import com.pelnetor.cloud.player.domain.model.localstore.MDirectory;
import com.pelnetor.cloud.player.domain.model.localstore.MLocalTrack;
import com.pelnetor.cloud.player.glide.AlbumArtUri;
import com.pelnetor.cloud.player.util.MediaItemType;

import java.util.List;

public final class DirectoryAdapter extends BaseLibraryAdapter<RecyclerView.ViewHolder, MBase> {

    public DirectoryAdapter(Context context, List<MBase> items) {
        super(context, items);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // layoutRes and context come from the base adapter; one layout serves every row, so
        // viewType is not consulted.
        View view = LayoutInflater.from(context).inflate(layoutRes, parent, false);
        return new FileViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

        MBase item = items.get(position);
        FileViewHolder holder = (FileViewHolder) viewHolder;
        // Stored so the click handlers can report which item was tapped without looking it up
        // again.
        holder.position = position;

        // Theme colours are read on every bind, so a theme change shows up the next time a row is
        // bound.
        holder.tvTitle.setTextColor(com.afollestad.appthemeengine.Config.textColorPrimary(context));
        holder.tvSubtitle.setTextColor(com.afollestad.appthemeengine.Config.textColorSecondary(context));

        //menu button
        Drawable menuDrawable = android.support.v4.graphics.drawable.DrawableCompat.wrap(android.support.v4.content.ContextCompat.getDrawable(context,
                R.drawable.ic_more_vert_white_24dp));
        android.support.v4.graphics.drawable.DrawableCompat.setTint(menuDrawable, com.afollestad.appthemeengine.Config.textColorSecondary(context));
        holder.ibMenu.setImageDrawable(menuDrawable);

        Drawable icon = null;
        if (item instanceof MDirectory) {
            MDirectory dir = (MDirectory) item;
            icon = android.support.v4.content.ContextCompat.getDrawable(context, MediaItemType.Kind.DIRECTORY.iconRes);
            // A holder that showed a track may still have its art loading; it must not cover the icon.
            Glide.clear(holder.ivIcon);
            holder.tvTitle.setText(dir.name);
            // The first count picks the plural form and the second fills in the number: a
            // songCount of 1 selects the singular form, while 12 selects the plural form and shows
            // 12.
            holder.tvSubtitle.setText(context.getResources().getQuantityString(R.plurals.numberOfSongs, dir.songCount, dir.songCount));
        } else if (item instanceof MLocalTrack) {
            MLocalTrack track = (MLocalTrack) item;
            holder.tvTitle.setText(track.getTitle());
            holder.tvSubtitle.setText(track.getSubtitle());

            // The placeholder shows while loading, and the same image stays if the art fails to
            // load.
            Glide.with(context)
                    .load(AlbumArtUri.forAlbum(track.albumId))
                    .placeholder(R.drawable.img_artwork_place_holder_album_song_dark_theme)
                    .error(R.drawable.img_artwork_place_holder_album_song_dark_theme)
                    .into(holder.ivIcon);
            // Returns here because icon is still null for a track, and the tint step below needs
            // the directory icon.
            return;
        }

        // Tinted with the same secondary theme colour as the subtitle and menu button.
        android.support.v4.graphics.drawable.DrawableCompat.setTint(icon, com.afollestad.appthemeengine.Config.textColorSecondary(context));
        icon = android.support.v4.graphics.drawable.DrawableCompat.wrap(icon);
        holder.ivIcon.setImageDrawable(icon);
    }

    public class FileViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.item_file_image)
        ImageView ivIcon;
        @BindView(R.id.item_file_title)
        TextView tvTitle;
        @BindView(R.id.item_file_subtitle)
        TextView tvSubtitle;
        @BindView(R.id.ib_menu)
        ImageButton ibMenu;

        /**
         * Index set by the latest onBindViewHolder.
         */
        int position;

        public FileViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @OnClick(R.id.ib_menu)
        public void onMenuButtonClicked() {
            // listener belongs to the adapter and may be unset, in which case taps do nothing.
            if (position >= 0 && listener != null) {
                listener.onMenuClick(position);
            }
        }

        @OnClick(R.id.folder_root_layout)
        public void onItemClicked(View v) {
            if (position >= 0 && listener != null) {
                // The stored position is passed for both index arguments, with the icon view as
                // the first argument.
                listener.onItemClick(ivIcon, position, position);
            }
        }
    }

}
