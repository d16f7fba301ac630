/*
 * Shows a bottom-sheet menu for one local album and carries out the chosen action on that album's
 * tracks. showAlbumMenu builds a MenuSheetView titled with the album, gives it to the sheet and
 * fills a header with the album art, title and subtitle. On each tap, the click listener loads the
 * album's tracks and passes them to handleTrackMenuItem. That method either sends a custom action
 * to the activity's media session, opens the playlist dialog, or deletes the tracks.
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
import com.pelnetor.cloud.player.domain.model.localstore.MLocalAlbum;
import com.pelnetor.cloud.player.domain.model.localstore.MLocalTrack;
import com.pelnetor.cloud.player.glide.AlbumArtUri;
import com.pelnetor.cloud.player.loaders.AlbumTracks;
import com.pelnetor.cloud.player.util.MediaMetadataConverter;
import com.pelnetor.cloud.player.util.MetadataUtils;
import com.pelnetor.cloud.player.util.PathUtils;
import com.pelnetor.cloud.player.util.PlaylistDialogs;
import com.pelnetor.cloud.player.util.ViewUtils;

import java.util.List;

public final class AlbumMenu {
    /**
     * Routes one menu choice over a list of local tracks. The play and queue cases fetch the
     * MediaControllerCompat from the activity on every call, so a controller must already be set
     * on it. Item ids that match no case do nothing.
     */
    public static void handleTrackMenuItem(FragmentActivity activity, MenuItem item,
                                           List<MLocalTrack> list) {
        switch (item.getItemId()) {
            case R.id.action_play_next: {
                Bundle extras = new Bundle();
                // Each MLocalTrack is mapped to metadata and each metadata to a Bundle. The
                // bundles are stored under the "tracks" key. The session's custom-action callback
                // receives this key together with the action name, so both must match that
                // handler.
                extras.putParcelableArrayList("tracks",
                        MediaMetadataConverter.metadataToBundles(MetadataUtils.toMetadataList(list)));
                MediaControllerCompat.getMediaController(activity).getTransportControls().sendCustomAction("play_next_action", extras);
                break;
            }

            case R.id.action_add_to_playing_queue: {
                Bundle extras = new Bundle();
                extras.putParcelableArrayList("tracks",
                        MediaMetadataConverter.metadataToBundles(MetadataUtils.toMetadataList(list)));
                // The payload is the same as for play next; only the action name differs, so the
                // session handler tells the two cases apart by name alone.
                MediaControllerCompat.getMediaController(activity).getTransportControls().sendCustomAction("add_to_queue_action", extras);
                break;
            }

            case R.id.action_add_to_playlist:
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

    public static void showAlbumMenu(final FragmentActivity activity,
                                     final BottomSheetLayout sheet, final MLocalAlbum album) {
        final MenuSheetView menuSheetView = new MenuSheetView(activity,
                MenuSheetView.MenuType.LIST, album.getTitle(), new MenuSheetView
                                .OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Tracks are loaded when an item is tapped, not when the sheet is built, so the
                // list reflects the store at click time. The load also runs for item ids that
                // handleTrackMenuItem ignores.
                handleTrackMenuItem(activity, item,
                        AlbumTracks.tracksForAlbum(activity, album.albumId));
                if (sheet.b()) {
                    sheet.a((Runnable) null);
                }
                return true;
            }
        });
        menuSheetView.inflateMenu(R.menu.local_album_popup_menu);
        sheet.a(menuSheetView);
        // The sheet's initial peek translation is a dimension resource, converted to whole pixels.
        sheet.setPeekSheetTranslation(activity.getResources().getDimensionPixelSize(R.dimen.menu_sheetview_intital_height));

        LayoutInflater inflater = LayoutInflater.from(activity);
        // The header is inflated with the menu view as parent and attachToRoot false. This gives
        // it the parent's layout params without adding it; setHeaderView then places it.
        View sheetHeader = inflater.inflate(R.layout.layout_header_bottom_sheet, menuSheetView, false);
        menuSheetView.setHeaderView(sheetHeader);

        ImageView ivImage = ButterKnife.findById(sheetHeader, R.id.iv_image);
        TextView tvTitle = ButterKnife.findById(sheetHeader, R.id.tv_title);
        TextView tvSubtitle = ButterKnife.findById(sheetHeader, R.id.tv_subtitle);
        ImageButton ibFavorite = ButterKnife.findById(sheetHeader, R.id.btn_favorite);
        ImageButton ibShare = ButterKnife.findById(sheetHeader, R.id.btn_share);

        // The shared header layout has detail, share and favorite buttons. The album menu hides
        // all three with GONE, so they take no space.
        ButterKnife.findById(sheetHeader, R.id.btn_detail).setVisibility(View.GONE);
        ibShare.setVisibility(View.GONE);
        ibFavorite.setVisibility(View.GONE);

        // Album art is loaded from the album's art URI, center-cropped and faded in. The same
        // placeholder drawable shows while loading and when the load fails.
        Glide.with(activity)
                .load(AlbumArtUri.forAlbum(album.albumId))
                .centerCrop().crossFade()
                .placeholder(R.drawable.img_artwork_place_holder_album_song_dark_theme)
                .error(R.drawable.img_artwork_place_holder_album_song_dark_theme)
                .into(ivImage);
        tvTitle.setText(album.getTitle());
        tvSubtitle.setText(album.getSubtitle());
        // Colors come from the theme engine at runtime, so the header follows the current theme
        // rather than fixed layout colors.
        tvTitle.setTextColor(com.afollestad.appthemeengine.Config.textColorPrimary(activity));
        tvSubtitle.setTextColor(com.afollestad.appthemeengine.Config.textColorSecondary(activity));
        ViewUtils.setNavigationTint(menuSheetView);
    }
}
