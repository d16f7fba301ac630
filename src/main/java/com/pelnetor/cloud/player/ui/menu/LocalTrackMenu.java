/*
 * Builds bottom-sheet menus and runs actions for local tracks. The two show methods build a list
 * menu from a caller-chosen menu resource, with a header showing album art, title, artist and
 * favorite, share and detail buttons. Header buttons go to handleTrackButtonClick. Menu items go
 * to handleTrackMenuItem, which handles single-track actions and forwards any other id to
 * handleTrackListMenuItem with a one-element list. A playlist id of zero or more enables "remove
 * from playlist". Each click ends with the same sheetLayout check and call.
 */
package com.pelnetor.cloud.player.ui.menu;

import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.content.ContentUris;
import android.os.Bundle;
import android.provider.BaseColumns;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.ShareCompat;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.flipboard.bottomsheet.BottomSheetLayout;
import com.hwangjr.rxbus.RxBus;
import com.musicapps.musicplayer.hd.R;
import com.pelnetor.cloud.player.settings.AppSettings;
import com.pelnetor.cloud.player.db.model.MusicMetadata;
import com.pelnetor.cloud.player.db.model.MusicMetadataPlaylist;
import com.pelnetor.cloud.player.domain.type.DeleteOptions;
import com.pelnetor.cloud.player.domain.model.localstore.MLocalAlbum;
import com.pelnetor.cloud.player.domain.model.localstore.MLocalArtist;
import com.pelnetor.cloud.player.domain.model.localstore.MLocalTrack;
import com.pelnetor.cloud.player.glide.AlbumArtUri;
import com.pelnetor.cloud.player.loaders.AlbumLoader;
import com.pelnetor.cloud.player.loaders.ArtistLoader;
import com.pelnetor.cloud.player.loaders.PlaylistTracks;
import com.pelnetor.cloud.player.util.DialogUtils;
import com.pelnetor.cloud.player.util.MediaMetadataConverter;
import com.pelnetor.cloud.player.util.MetadataUtils;
import com.pelnetor.cloud.player.util.PathUtils;
import com.pelnetor.cloud.player.util.PlaylistDialogs;
import com.pelnetor.cloud.player.util.ViewUtils;
import com.pelnetor.cloud.player.ui.activity.TagEditorActivity;
import com.pelnetor.cloud.player.ui.activity.details.AlbumDetailActivity;
import com.pelnetor.cloud.player.ui.activity.details.ArtistDetailActivity;

import android.provider.MediaStore;
import java.util.ArrayList;
import java.util.List;

public final class LocalTrackMenu {

  /**
   * The action is chosen by the button's view id, so only the header's favorite, share and detail
   * buttons do anything; any other id is ignored.
   */
  public static void handleTrackButtonClick(FragmentActivity activity, ImageButton button, MLocalTrack track) {

    switch (button.getId()) {

      case R.id.btn_favorite:

        // Toggle song is favorite
        MusicMetadata trackMeta = MusicMetadata.create(MediaMetadataConverter.toMetadata(track));
        // Favorite state is keyed by mediaID. If the track is already a favorite, its stored row
        // in the favorites playlist is deleted; otherwise a new record linked to the favorites
        // playlist is saved.
        if (MusicMetadata.isFavorited(trackMeta.mediaID)) {
          MusicMetadata.getById(trackMeta.mediaID, String.valueOf(MusicMetadataPlaylist.getFavoritePlaylist().getId())).delete();
        } else {
          trackMeta.playlist = MusicMetadataPlaylist.getFavoritePlaylist();
          trackMeta.save();
        }

        // Notify local database changes
        RxBus.get().post("local_database_changed", MusicMetadataPlaylist.getFavoritePlaylist());

        // Display toast
        CharSequence favoriteSongs = activity.getString(R.string.auto_playlist_favorites_songs);
        // isFavorited is read again after the toggle, so the toast shows the add message when the
        // track has just become a favorite and the remove message when it has just been removed.
        // Both messages are formatted with the one-song plural and the favorites playlist name.
        Toast.makeText(activity, String.format(activity.getString(MusicMetadata.isFavorited(trackMeta.mediaID) ? R.string.add_to_playlist_message : R.string.remove_from_playlist_message),
                activity.getResources().getQuantityString(R.plurals.numberOfSongs, 1, 1),
                favoriteSongs), Toast.LENGTH_LONG).show();
        break;

      case R.id.btn_share:

        // The shared stream is the track's MediaStore URI, built from the external audio
        // collection plus track.id, with type "audio/mp3".
        ShareCompat.IntentBuilder shareTrack = ShareCompat.IntentBuilder.from(activity)
                .setType("audio/mp3")
                .setSubject(activity.getString(R.string.share_intent_subject))
                .setStream(ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, track.id));

        shareTrack.setChooserTitle(activity.getString(R.string.share_this_song));
        // A chooser intent asks the user to pick a target app each time.
        activity.startActivity(shareTrack.createChooserIntent());
        break;

      case R.id.btn_detail:

        DialogUtils.showTrackDetails(activity, track);
        break;
    }
  }

  /**
   * Handle music track menu tapping event
   *
   * @param activity host activity from to trigger menu action
   * @param item menu item being selected
   * @param tracks selected tracks
   */
  public static void handleTrackListMenuItem(FragmentActivity activity, MenuItem item, List<MLocalTrack> tracks) {

    // Handles actions that apply equally to one track or many. Ids not listed here do nothing.
    switch (item.getItemId()) {

      case R.id.action_add_to_playlist:

        // The playlist dialog receives the window's decor view and the full track list.
        PlaylistDialogs.showLocalPlaylistDialog(activity, activity.getWindow().getDecorView(), tracks);
        break;

      case R.id.action_play_next:

        // The tracks are converted to metadata and then to bundles under the "tracks" key, and
        // "play_next_action" is sent through the controller's transport controls. The next case is
        // the same except that it sends "add_to_queue_action".
        Bundle data = new Bundle();
        data.putParcelableArrayList("tracks", MediaMetadataConverter.metadataToBundles(MetadataUtils
                .toMetadataList(tracks)));
        android.support.v4.media.session.MediaControllerCompat.getMediaController(activity).getTransportControls().sendCustomAction("play_next_action", data);
        break;

      case R.id.action_add_to_playing_queue:

        Bundle data2 = new Bundle();
        data2.putParcelableArrayList("tracks", MediaMetadataConverter.metadataToBundles(MetadataUtils
                .toMetadataList(tracks)));
        android.support.v4.media.session.MediaControllerCompat.getMediaController(activity).getTransportControls().sendCustomAction("add_to_queue_action", data2);
        break;

      case R.id.action_delete:

        // Deletion is handed to PathUtils with DeleteOptions.TRACKS and the whole list.
        PathUtils.deleteItems(activity, DeleteOptions.TRACKS, tracks);
        break;
    }
  }

  /**
   * Handle music track menu tapping event
   *
   * @param activity host activity from to trigger menu action
   * @param item menu item being selected
   * @param track selected track
   */
  public static void handleTrackMenuItem(FragmentActivity activity, MenuItem item, MLocalTrack track) {

    // The single track is wrapped in a list up front, so the default branch can reuse the
    // list-based handler.
    List<MLocalTrack> tracks = new ArrayList<>();
    tracks.add(track);

    switch (item.getItemId()) {

      case R.id.action_set_as_ringtone:

        PathUtils.setAsRingtone(activity, track, activity.getWindow().getDecorView());
        break;

      case R.id.action_go_to_album:

        // Extract Album Id from track, then query for album & Open album
        long albumId = track.albumId;
        MLocalAlbum album = new MLocalAlbum();
        // The album is looked up by its _ID. If the cursor is null or empty, the blank MLocalAlbum
        // created above is opened instead. The cursor is closed on both non-null paths.
        Cursor cursor = AlbumLoader.queryAlbums(activity, BaseColumns._ID + "=?",
                new String[]{ String.valueOf(albumId)}, AppSettings.getInstance().getAlbumSortOrder());
        if (cursor != null && cursor.moveToFirst()) {
          album = AlbumLoader.albumFromCursor(activity, cursor);
          cursor.close();
        } else if (cursor != null) {
          cursor.close();
        }
        AlbumDetailActivity.start(activity, album);
        break;

      case R.id.action_go_to_artist:

        // Extract Artist Id from track, then query for artist & Open artist
        long artistId = track.artistId;
        MLocalArtist artist = new MLocalArtist();
        // This follows the album lookup: if no row is found, the detail screen opens with an empty
        // MLocalArtist.
        Cursor cursor2 = ArtistLoader.queryArtists(activity, BaseColumns._ID + "=?"
                , new String[]{ String.valueOf(artistId) });
        if (cursor2 != null && cursor2.moveToFirst()) {
          artist = ArtistLoader.artistFromCursor(activity, cursor2);
          cursor2.close();
        } else if (cursor2 != null) {
          cursor2.close();
        }
        ArtistDetailActivity.start(activity, artist);
        break;

      case R.id.action_edit_tags:

        TagEditorActivity.start(activity, track.id);
        break;

      case R.id.action_share:

        // This builds the same share intent as the header share button in handleTrackButtonClick.
        ShareCompat.IntentBuilder shareTrack = ShareCompat.IntentBuilder.from(activity)
                .setType("audio/mp3")
                .setSubject(activity.getString(R.string.share_intent_subject))
                .setStream(ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, track.id));
        shareTrack.setChooserTitle(activity.getString(R.string.share_this_song));
        activity.startActivity(shareTrack.createChooserIntent());
        break;

      case R.id.action_view_properties:

        DialogUtils.showTrackDetails(activity, track);
        break;

      // This id is consumed here, so it does not reach the default branch.
      case R.id.action_search_this_song:
        // Not implemented
        break;

      default:
        // Ids such as add to playlist, play next, add to queue and delete go to the list handler
        // with the one-track list.
        handleTrackListMenuItem(activity, item, tracks);
        break;
    }
  }

  /**
   * Passing -1 as the playlist id means showTrackMenuForPlaylist treats the menu as having no
   * playlist context.
   */
  public static void showTrackMenu(FragmentActivity activity, com.flipboard.bottomsheet.BottomSheetLayout sheetLayout,
                                   int menuTextId, MLocalTrack track) {
    showTrackMenuForPlaylist(activity, sheetLayout, menuTextId, track, -1L);
  }

  /**
   * If playlist is below zero, every item goes to handleTrackMenuItem; if it is zero or more,
   * action_remove_from_playlist is handled for that playlist. menuTextId decides which items
   * appear at all.
   */
  public static void showTrackMenuForPlaylist(FragmentActivity activity, com.flipboard.bottomsheet.BottomSheetLayout sheetLayout,
                                              int menuTextId, MLocalTrack track, long playlist) {

    com.flipboard.bottomsheet.commons.MenuSheetView sheet = new com.flipboard.bottomsheet.commons
            .MenuSheetView(activity, com.flipboard.bottomsheet.commons.MenuSheetView.MenuType.LIST,
            track.title, new com.flipboard.bottomsheet.commons.MenuSheetView.OnMenuItemClickListener() {
      @Override
      public final boolean onMenuItemClick(MenuItem item) {

        if (playlist < 0) {
          handleTrackMenuItem(activity, item, track);
        } else {

          FragmentActivity hostActivity = activity;
          MLocalTrack selectedTrack = track;
          long selectedPlaylist = playlist;
          List<MLocalTrack> tracks = new ArrayList<>();
          tracks.add(selectedTrack);

          switch (item.getItemId()) {
            // The track is removed by playlist id and track id, and any other item gets the normal
            // single-track handling.
            case R.id.action_remove_from_playlist:

              PlaylistTracks.removeTrackFromPlaylist(hostActivity, selectedPlaylist, selectedTrack.id);
              break;

            default:

              handleTrackMenuItem(activity, item, selectedTrack);
              break;
          }
        }

        // This runs after whichever branch handled the item, and returning true marks the click as
        // consumed.
        if (sheetLayout.b()) {
          sheetLayout.a((Runnable) null);
        }
        return true;
      }
    });

    sheet.inflateMenu(menuTextId);
    sheetLayout.a(sheet);
    sheetLayout.setPeekSheetTranslation(activity.getResources()
            .getDimensionPixelSize(R.dimen.menu_sheetview_intital_height));

    View headerSheet = LayoutInflater.from(activity)
            .inflate(R.layout.layout_header_bottom_sheet, sheet, false);
    sheet.setHeaderView(headerSheet);

    ImageView ivImage = (ImageView) ButterKnife.findById(headerSheet, R.id.iv_image);
    TextView tvTitle = (TextView) ButterKnife.findById(headerSheet, R.id.tv_title);
    TextView tvSubtitle = (TextView) ButterKnife.findById(headerSheet, R.id.tv_subtitle);

    // The icon shows the favorite state at the moment the sheet is built: a filled heart if the
    // track is a favorite, otherwise the outline, tinted with the theme's primary text color.
    boolean isFavorited = MusicMetadata.isFavorited(String.valueOf(track.id));
    Drawable favoriteDrawable = android.support.v4.content.res.ResourcesCompat.getDrawable(activity.getResources(),
            R.drawable.ic_favorite_border_black_24dp, null);
    if (isFavorited) {
      favoriteDrawable = android.support.v4.content.res.ResourcesCompat.getDrawable(activity.getResources(),
              R.drawable.ic_favorite_black_24dp, null);
    }
    android.support.v4.graphics.drawable.DrawableCompat.setTint(favoriteDrawable, com.afollestad.appthemeengine.Config.textColorPrimary(activity));
    // The button is final so the anonymous listener can pass this same button, whose id selects
    // the favorite branch.
    final ImageButton favoriteBtn = (ImageButton) ButterKnife.findById(headerSheet, R.id.btn_favorite);
    favoriteBtn.setImageDrawable(favoriteDrawable);
    // Each header button runs its own action through handleTrackButtonClick, then the same
    // sheetLayout check and call as the menu items.
    favoriteBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {

        handleTrackButtonClick(activity, favoriteBtn, track);
        if (sheetLayout.b()) {
          sheetLayout.a((Runnable) null);
        }
      }
    });

    final ImageButton shareBtn = (ImageButton) ButterKnife.findById(headerSheet, R.id.btn_share);
    Drawable shareDrawable = android.support.v4.content.res.ResourcesCompat.getDrawable(activity.getResources(),
            R.drawable.ic_share_black_24dp, null);
    android.support.v4.graphics.drawable.DrawableCompat.setTint(shareDrawable, com.afollestad.appthemeengine.Config.textColorPrimary(activity));
    shareBtn.setImageDrawable(shareDrawable);
    shareBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {

        handleTrackButtonClick(activity, shareBtn, track);
        if (sheetLayout.b()) {
          sheetLayout.a((Runnable) null);
        }
      }
    });

    final ImageButton detailBtn = (ImageButton) ButterKnife.findById(headerSheet, R.id.btn_detail);
    Drawable detailDrawable = android.support.v4.content.res.ResourcesCompat.getDrawable(activity.getResources(),
            R.drawable.ic_info_black_24dp, null);
    android.support.v4.graphics.drawable.DrawableCompat.setTint(detailDrawable, com.afollestad.appthemeengine.Config.textColorPrimary(activity));
    detailBtn.setImageDrawable(detailDrawable);
    detailBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {

        handleTrackButtonClick(activity, detailBtn, track);
        if (sheetLayout.b()) {
          sheetLayout.a((Runnable) null);
        }
      }
    });

    // Glide loads album art from the track's album id, center-cropped with a cross-fade, and shows
    // the dark placeholder both while loading and on error.
    Glide.with(activity).load(AlbumArtUri.forAlbum(track.albumId))
            .centerCrop()
            .crossFade()
            .placeholder(R.drawable.img_artwork_place_holder_album_song_dark_theme)
            .error(R.drawable.img_artwork_place_holder_album_song_dark_theme)
            .into(ivImage);

    tvTitle.setText(track.title);
    tvSubtitle.setText(track.artist);

    tvTitle.setTextColor(com.afollestad.appthemeengine.Config.textColorPrimary(activity));
    tvSubtitle.setTextColor(com.afollestad.appthemeengine.Config.textColorSecondary(activity));

    ViewUtils.setNavigationTint(sheet);
  }
}
