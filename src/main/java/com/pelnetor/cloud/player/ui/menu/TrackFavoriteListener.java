/*
 * Click listener that adds one track to the favorites playlist, shows a toast, and then calls a()
 * with null on the sheet if b() returns true.
 */
package com.pelnetor.cloud.player.ui.menu;

import android.support.v4.app.FragmentActivity;
import android.support.v4.media.MediaMetadataCompat;
import android.view.View;
import android.widget.Toast;

import com.flipboard.bottomsheet.BottomSheetLayout;
import com.musicapps.musicplayer.hd.R;
import com.pelnetor.cloud.player.db.model.MusicMetadata;
import com.pelnetor.cloud.player.db.model.MusicMetadataPlaylist;

public final class TrackFavoriteListener implements View.OnClickListener {
    final MediaMetadataCompat compat;
    final FragmentActivity activity;
    final BottomSheetLayout layout;

    public TrackFavoriteListener(MediaMetadataCompat compat, FragmentActivity activity,
                                 BottomSheetLayout layout) {
        super();
        this.compat = compat;
        this.activity = activity;
        this.layout = layout;
    }

    @Override
    public void onClick(View view) {
        // A new record is built from compat and given the favorites playlist; it is saved unless
        // the track is a favorite already.
        MusicMetadata musicMetadata = MusicMetadata.create(compat);
        musicMetadata.playlist = MusicMetadataPlaylist.getFavoritePlaylist();
        if (!MusicMetadata.isFavorited(musicMetadata.mediaID)) musicMetadata.save();
        // The toast is shown whether or not a save happened. The count is fixed at 1:
        // getQuantityString(numberOfSongs, 1, 1) picks the form for quantity 1 and formats 1 into
        // it. That text and the favorites playlist name then fill add_to_playlist_message.
        Toast.makeText(activity, String.format(activity.getString(R.string.add_to_playlist_message),
                        activity.getResources().getQuantityString(R.plurals.numberOfSongs, 1,
                                1), activity.getString(R.string.auto_playlist_favorites_songs)),
                        Toast.LENGTH_LONG)
                .show();
        if (layout.b()) {
            layout.a((Runnable) null);
        }
    }
}
