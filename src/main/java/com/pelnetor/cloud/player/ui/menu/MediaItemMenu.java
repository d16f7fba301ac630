/*
 * Builds a bottom-sheet menu for a media item known only by its MediaMetadataCompat, with no local
 * track record. Menu items add the item to a playlist, or send "play_next_action" or
 * "add_to_queue_action" to the activity's media controller with the item as a one-element bundle
 * list. The header shows the item's art, title and subtitle, hides share and detail, and offers a
 * favorite toggle stored through MusicMetadata. Every click, from the menu or from the favorite
 * button, ends with the same sheetLayout check and call.
 */
package com.pelnetor.cloud.player.ui.menu;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.media.MediaMetadataCompat;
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
import com.pelnetor.cloud.player.db.model.MusicMetadata;
import com.pelnetor.cloud.player.db.model.MusicMetadataPlaylist;
import com.pelnetor.cloud.player.util.MediaMetadataConverter;
import com.pelnetor.cloud.player.util.PlaylistDialogs;
import com.pelnetor.cloud.player.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public final class MediaItemMenu {

  /**
   * The menu resource is fixed, and any item id missing from the switch below goes straight to the
   * sheetLayout step.
   */
  public static void show(FragmentActivity activity, com.flipboard.bottomsheet.BottomSheetLayout sheetLayout,
                          MediaMetadataCompat mediaMetadata) {

    com.flipboard.bottomsheet.commons.MenuSheetView sheet = new com.flipboard.bottomsheet.commons
            .MenuSheetView(activity, com.flipboard.bottomsheet.commons.MenuSheetView.MenuType.LIST,
            mediaMetadata.getDescription().getTitle(), new com.flipboard.bottomsheet.commons.MenuSheetView.OnMenuItemClickListener() {
      @Override
      public final boolean onMenuItemClick(MenuItem item) {

        FragmentActivity hostActivity = activity;
        MediaMetadataCompat selectedMetadata = mediaMetadata;
        // One-element list. It already holds metadata, so it goes to metadataToBundles without
        // MetadataUtils conversion.
        List<MediaMetadataCompat> tracks = new ArrayList<>();
        tracks.add(selectedMetadata);

        switch (item.getItemId()) {

          case R.id.action_add_to_playlist:

            // The metadata list goes to a metadata-specific playlist dialog, whereas
            // LocalTrackMenu passes MLocalTrack objects.
            PlaylistDialogs.showMetadataPlaylistDialog(hostActivity, hostActivity.getWindow().getDecorView(),
                    tracks);
            break;

          case R.id.action_play_next:

            // Same bundle key and action names as LocalTrackMenu, so both menus feed the same
            // commands.
            Bundle data = new Bundle();
            data.putParcelableArrayList("tracks", MediaMetadataConverter.metadataToBundles(tracks));
            android.support.v4.media.session.MediaControllerCompat.getMediaController(hostActivity).getTransportControls().sendCustomAction("play_next_action", data);
            break;

          case R.id.action_add_to_playing_queue:

            Bundle data2 = new Bundle();
            data2.putParcelableArrayList("tracks", MediaMetadataConverter.metadataToBundles(tracks));
            android.support.v4.media.session.MediaControllerCompat.getMediaController(hostActivity).getTransportControls().sendCustomAction("add_to_queue_action", data2);
            break;
        }

        // This is reached for every item id, handled or not, and the listener returns true so the
        // click is consumed.
        if (sheetLayout.b()) {
          sheetLayout.a((Runnable) null);
        }
        return true;
      }
    });

    sheet.inflateMenu(R.menu.top_chart_item_popup_menu);
    sheetLayout.a(sheet);
    sheetLayout.setPeekSheetTranslation(activity.getResources()
            .getDimensionPixelSize(R.dimen.menu_sheetview_intital_height));

    View headerSheet = LayoutInflater.from(activity)
            .inflate(R.layout.layout_header_bottom_sheet, sheet, false);
    sheet.setHeaderView(headerSheet);

    ImageView ivImage = (ImageView) ButterKnife.findById(headerSheet, R.id.iv_image);
    TextView tvTitle = (TextView) ButterKnife.findById(headerSheet, R.id.tv_title);
    TextView tvSubtitle = (TextView) ButterKnife.findById(headerSheet, R.id.tv_subtitle);
    final ImageButton favoriteBtn = (ImageButton) ButterKnife.findById(headerSheet, R.id.btn_favorite);
    ImageButton shareBtn = (ImageButton) ButterKnife.findById(headerSheet, R.id.btn_share);
    ImageButton detailBtn = (ImageButton) ButterKnife.findById(headerSheet, R.id.btn_detail);

    // Only the favorite button stays visible in the header; neither the detail nor the share
    // button gets a click listener here.
    detailBtn.setVisibility(View.GONE);
    shareBtn.setVisibility(View.GONE);

    // Favorite state is looked up by the description's media id, and the heart icon chosen from it
    // is tinted with the theme's primary text color.
    boolean isFavorited = MusicMetadata.isFavorited(mediaMetadata.getDescription().getMediaId());
    Drawable favoriteDrawable = android.support.v4.content.res.ResourcesCompat.getDrawable(activity.getResources(),
            R.drawable.ic_favorite_border_black_24dp, null);
    if (isFavorited) {
      favoriteDrawable = android.support.v4.content.res.ResourcesCompat.getDrawable(activity.getResources(),
              R.drawable.ic_favorite_black_24dp, null);
    }
    android.support.v4.graphics.drawable.DrawableCompat.setTint(favoriteDrawable, com.afollestad.appthemeengine.Config.textColorPrimary(activity));
    favoriteBtn.setImageDrawable(favoriteDrawable);
    favoriteBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {

        // Toggle song is favorite
        MusicMetadata trackMeta = MusicMetadata.create(mediaMetadata);
        // Same toggle as LocalTrackMenu.handleTrackButtonClick, built straight from the metadata.
        if (MusicMetadata.isFavorited(trackMeta.mediaID)) {
          // If the item is already a favorite, its stored record for this media id in the
          // favorites playlist is deleted. Otherwise the new record is linked to the favorites
          // playlist and saved.
          MusicMetadata.getById(trackMeta.mediaID, String.valueOf(MusicMetadataPlaylist.getFavoritePlaylist().getId())).delete();
        } else {
          trackMeta.playlist = MusicMetadataPlaylist.getFavoritePlaylist();
          trackMeta.save();
        }

        // Notify local database changes
        RxBus.get().post("local_database_changed", MusicMetadataPlaylist.getFavoritePlaylist());

        // Display toast
        CharSequence favoriteSongs = activity.getString(R.string.auto_playlist_favorites_songs);
        // Favorite state is read again after the toggle, so the message says whether the item was
        // just added or just removed. The count argument is the one-song plural.
        Toast.makeText(activity, String.format(activity.getString(MusicMetadata.isFavorited(trackMeta.mediaID) ? R.string.add_to_playlist_message : R.string.remove_from_playlist_message),
                activity.getResources().getQuantityString(R.plurals.numberOfSongs, 1, 1),
                favoriteSongs), Toast.LENGTH_LONG).show();

        // The sheet step runs after the toast, and the button's icon keeps the drawable set when
        // the sheet was built.
        if (sheetLayout.b()) {
          sheetLayout.a((Runnable) null);
        }
      }
    });

    // The art URI is read under "android.media.metadata.ALBUM_ART_URI", the value of
    // MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI. The placeholder covers both loading and a
    // failed load.
    Glide.with(activity).load(mediaMetadata.getString("android.media.metadata.ALBUM_ART_URI"))
            .centerCrop()
            .crossFade()
            .placeholder(R.drawable.img_artwork_place_holder_album_song_dark_theme)
            .error(R.drawable.img_artwork_place_holder_album_song_dark_theme)
            .into(ivImage);

    // The sheet title and tvTitle both use mediaMetadata.getDescription().getTitle().
    tvTitle.setText(mediaMetadata.getDescription().getTitle());
    tvSubtitle.setText(mediaMetadata.getDescription().getSubtitle());

    tvTitle.setTextColor(com.afollestad.appthemeengine.Config.textColorPrimary(activity));
    tvSubtitle.setTextColor(com.afollestad.appthemeengine.Config.textColorSecondary(activity));

    ViewUtils.setNavigationTint(sheet);
  }
}
