/*
 * Dispatches menu choices for tracks that are already MediaMetadataCompat and belong to a stored
 * playlist. Play and queue send the list directly as Bundles to the media session. Add to playlist
 * opens the metadata variant of the playlist dialog. Delete removes each track's row from the
 * given playlist and then posts one change event.
 */
package com.pelnetor.cloud.player.ui.menu;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.view.MenuItem;

import com.hwangjr.rxbus.RxBus;
import com.musicapps.musicplayer.hd.R;
import com.pelnetor.cloud.player.db.model.MusicMetadata;
import com.pelnetor.cloud.player.db.model.MusicMetadataPlaylist;
import com.pelnetor.cloud.player.util.MediaMetadataConverter;
import com.pelnetor.cloud.player.util.PlaylistDialogs;

import java.util.List;

public final class TrackMenu {
    public static void handlePlaylistMenuItem(FragmentActivity activity, MenuItem item,
                                              List<MediaMetadataCompat> list,
                                              long playlistId) {
        switch (item.getItemId()) {
            case R.id.action_play_next: {
                Bundle extras = new Bundle();
                extras.putParcelableArrayList("tracks",
                        MediaMetadataConverter.metadataToBundles(list));
                MediaControllerCompat.getMediaController(activity).getTransportControls().sendCustomAction("play_next_action", extras);
                break;
            }

            case R.id.action_add_to_playing_queue: {
                Bundle extras = new Bundle();
                extras.putParcelableArrayList("tracks",
                        MediaMetadataConverter.metadataToBundles(list));
                MediaControllerCompat.getMediaController(activity).getTransportControls().sendCustomAction("add_to_queue_action", extras);
                break;
            }

            case R.id.action_add_to_playlist:
                // This uses the metadata dialog, not the local-track dialog used by the other
                // menus.
                PlaylistDialogs.showMetadataPlaylistDialog(activity, activity.getWindow().getDecorView(), list);
                break;

            case R.id.action_delete:
                for (MediaMetadataCompat compat : list) {
                    // Each row is found by the track's media id and by the playlist id as a
                    // string, so only that playlist's entry is deleted.
                    MusicMetadata musicMetadata = MusicMetadata.getById(compat.getDescription().getMediaId(),
                            String.valueOf(playlistId));
                    musicMetadata.delete();
                }
                // The event is posted once after the loop, even for an empty list. It carries the
                // playlist re-read by id, so subscribers of "local_database_changed" see its state
                // after the deletions.
                RxBus.get()
                        .post("local_database_changed",
                                MusicMetadataPlaylist.getById(playlistId));
                break;

            default:
                break;
        }
    }
}
