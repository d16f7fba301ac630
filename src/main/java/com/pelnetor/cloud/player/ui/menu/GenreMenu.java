/*
 * Dispatches menu choices for a genre's tracks. GenreMenuListener loads the genre's tracks and
 * calls handleTrackMenuItem, which sends play-next or add-to-queue custom actions to the media
 * session, opens the local playlist dialog, or deletes the tracks.
 */
package com.pelnetor.cloud.player.ui.menu;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.media.session.MediaControllerCompat;
import android.view.MenuItem;

import com.musicapps.musicplayer.hd.R;
import com.pelnetor.cloud.player.domain.type.DeleteOptions;
import com.pelnetor.cloud.player.domain.model.localstore.MLocalTrack;
import com.pelnetor.cloud.player.util.MediaMetadataConverter;
import com.pelnetor.cloud.player.util.MetadataUtils;
import com.pelnetor.cloud.player.util.PathUtils;
import com.pelnetor.cloud.player.util.PlaylistDialogs;

import java.util.List;

public final class GenreMenu {
    /**
     * The caller must supply the track list already loaded. Ids other than the four handled
     * actions are ignored.
     */
    public static void handleTrackMenuItem(FragmentActivity activity, MenuItem item,
                                           List<MLocalTrack> list) {
        switch (item.getItemId()) {
            case R.id.action_play_next: {
                Bundle extras = new Bundle();
                extras.putParcelableArrayList("tracks",
                        MediaMetadataConverter.metadataToBundles(MetadataUtils.toMetadataList(list)));
                MediaControllerCompat.getMediaController(activity).getTransportControls().sendCustomAction("play_next_action", extras);
                break;
            }

            case R.id.action_add_to_playing_queue: {
                Bundle extras = new Bundle();
                extras.putParcelableArrayList("tracks",
                        MediaMetadataConverter.metadataToBundles(MetadataUtils.toMetadataList(list)));
                // Same bundle as play next; only the action name differs.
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
}
