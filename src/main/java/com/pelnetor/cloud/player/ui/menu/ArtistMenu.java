/*
 * Shows a bottom-sheet menu for one local artist and applies the chosen action to all of that
 * artist's tracks. showArtistMenu builds a titled MenuSheetView with the artist menu and gives it
 * to the sheet. It then adds a header with the artist image, title and subtitle. A tap loads the
 * artist's tracks through ArtistTracks and passes them to handleTrackMenuItem. That method
 * dispatches play next or add to queue as media-session custom actions, or opens the playlist
 * dialog, or deletes.
 */
package com.pelnetor.cloud.player.ui.menu;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.media.session.MediaControllerCompat;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.flipboard.bottomsheet.BottomSheetLayout;
import com.flipboard.bottomsheet.commons.MenuSheetView;
import com.musicapps.musicplayer.hd.R;
import com.pelnetor.cloud.player.domain.type.DeleteOptions;
import com.pelnetor.cloud.player.domain.model.localstore.MLocalArtist;
import com.pelnetor.cloud.player.domain.model.localstore.MLocalTrack;
import com.pelnetor.cloud.player.loaders.ArtistTracks;
import com.pelnetor.cloud.player.util.MediaMetadataConverter;
import com.pelnetor.cloud.player.util.MetadataUtils;
import com.pelnetor.cloud.player.util.PathUtils;
import com.pelnetor.cloud.player.util.PlaylistDialogs;
import com.pelnetor.cloud.player.util.ViewUtils;

import java.util.List;

public final class ArtistMenu {
    /**
     * Uses the same switch as the album and genre menus. Play next and add to queue send the
     * converted tracks under the "tracks" key with different action names. An unknown item id
     * falls to default and does nothing.
     */
    public static void handleTrackMenuItem(FragmentActivity activity, MenuItem item,
                                           List<MLocalTrack> list) {
        switch (item.getItemId()) {
            case R.id.action_play_next: {
                Bundle extras = new Bundle();
                extras.putParcelableArrayList("tracks",
                        MediaMetadataConverter.metadataToBundles(MetadataUtils.toMetadataList(list)));
                // The controller is looked up on the activity at call time, so one must have been
                // set on it before a menu item is tapped.
                MediaControllerCompat.getMediaController(activity).getTransportControls().sendCustomAction("play_next_action", extras);
                break;
            }

            case R.id.action_add_to_playing_queue: {
                Bundle extras = new Bundle();
                extras.putParcelableArrayList("tracks",
                        MediaMetadataConverter.metadataToBundles(MetadataUtils.toMetadataList(list)));
                MediaControllerCompat.getMediaController(activity).getTransportControls().sendCustomAction("add_to_queue_action", extras);
                break;
            }

            case R.id.action_add_to_playlist:
                // The whole track list goes to the local playlist dialog together with the
                // window's decor view.
                PlaylistDialogs.showLocalPlaylistDialog(activity, activity.getWindow().getDecorView(), list);
                break;

            case R.id.action_delete:
                PathUtils.deleteItems(activity, DeleteOptions.TRACKS,
                        list);
                break;

            default:
                break;
        }
    }

    public static void showArtistMenu(final FragmentActivity activity,
                                        final BottomSheetLayout sheet, final MLocalArtist artist) {
        final MenuSheetView menuSheetView = new MenuSheetView(activity,
                MenuSheetView.MenuType.LIST, artist.getTitle(), new MenuSheetView
                                .OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // The artist's tracks are fetched by artistId on every tap. Two taps on the same
                // sheet therefore load twice, and each load sees the current store.
                handleTrackMenuItem(activity, item,
                        ArtistTracks.tracksForArtist(activity, artist.artistId));
                if (sheet.b()) {
                    sheet.a((Runnable) null);
                }
                // Returning true marks the click as consumed.
                return true;
            }
        });
        menuSheetView.inflateMenu(R.menu.local_artist_popup_menu);
        sheet.a(menuSheetView);
        sheet.setPeekSheetTranslation(activity.getResources().getDimensionPixelSize(R.dimen.menu_sheetview_intital_height));

        LayoutInflater inflater = LayoutInflater.from(activity);
        // attachToRoot is false, so the header only borrows the menu view's layout params;
        // setHeaderView adds it.
        View sheetHeader = inflater.inflate(R.layout.layout_header_bottom_sheet, menuSheetView, false);
        menuSheetView.setHeaderView(sheetHeader);

        ImageView ivImage = ButterKnife.findById(sheetHeader, R.id.iv_image);
        TextView tvTitle = ButterKnife.findById(sheetHeader, R.id.tv_title);
        TextView tvSubtitle = ButterKnife.findById(sheetHeader, R.id.tv_subtitle);
        ImageButton ibFavorite = ButterKnife.findById(sheetHeader, R.id.btn_favorite);
        ImageButton ibShare = ButterKnife.findById(sheetHeader, R.id.btn_share);

        // Detail, share and favorite buttons in the shared header are removed from layout with
        // GONE.
        ButterKnife.findById(sheetHeader, R.id.btn_detail).setVisibility(View.GONE);
        ibShare.setVisibility(View.GONE);
        ibFavorite.setVisibility(View.GONE);

        // The artist object itself is Glide's source, selected through from(MLocalArtist.class),
        // so Glide needs a model loader for that class. The artist placeholder shows during the
        // load and on failure. Unlike the album header, there is no center-crop or cross-fade.
        Glide.with(activity).from(MLocalArtist.class)
                .placeholder(R.drawable.img_artwork_place_holder_artist_dark_theme)
                .error(R.drawable.img_artwork_place_holder_artist_dark_theme)
                .load(artist).into(ivImage);
        tvTitle.setText(artist.getTitle());
        tvSubtitle.setText(artist.getSubtitle());
        // Primary and secondary text colors come from the theme engine, so the header matches the
        // active theme.
        tvTitle.setTextColor(com.afollestad.appthemeengine.Config.textColorPrimary(activity));
        tvSubtitle.setTextColor(com.afollestad.appthemeengine.Config.textColorSecondary(activity));
        ViewUtils.setNavigationTint(menuSheetView);
    }
}
