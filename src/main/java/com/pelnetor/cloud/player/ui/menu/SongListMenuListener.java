/*
 * Menu click listener for a fixed list of songs given at construction. Each tap either sends
 * play-next or add-to-queue custom actions to the activity's media session, opens the local
 * playlist dialog, or deletes the tracks. After the action, it calls a() with null on the sheet,
 * but only when b() returns true.
 */
package com.pelnetor.cloud.player.ui.menu;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.media.session.MediaControllerCompat;
import android.view.MenuItem;

import com.flipboard.bottomsheet.BottomSheetLayout;
import com.flipboard.bottomsheet.commons.MenuSheetView;
import com.musicapps.musicplayer.hd.R;
import com.pelnetor.cloud.player.domain.type.DeleteOptions;
import com.pelnetor.cloud.player.util.MediaMetadataConverter;
import com.pelnetor.cloud.player.util.MetadataUtils;
import com.pelnetor.cloud.player.util.PathUtils;
import com.pelnetor.cloud.player.util.PlaylistDialogs;

import java.util.List;

public final class SongListMenuListener implements MenuSheetView.OnMenuItemClickListener {
    final FragmentActivity hostActivity;
    /**
     * Raw list taken at construction and passed unchanged to every action, so all actions work on
     * the same tracks, even if the store changes later.
     */
    final List tracks;
    final BottomSheetLayout sheet;

    public SongListMenuListener(FragmentActivity hostActivity,
                                List tracks, BottomSheetLayout layout) {
        super();
        this.hostActivity = hostActivity;
        this.tracks = tracks;
        sheet = layout;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_play_next: {
                Bundle extras = new Bundle();
                // Tracks are converted to metadata, then to Bundles stored under "tracks". The
                // session's custom-action callback gets these with the action name.
                extras.putParcelableArrayList("tracks",
                        MediaMetadataConverter.metadataToBundles(MetadataUtils.toMetadataList(tracks)));
                MediaControllerCompat.getMediaController(hostActivity).getTransportControls().sendCustomAction("play_next_action", extras);
                break;
            }

            case R.id.action_add_to_playing_queue: {
                Bundle extras = new Bundle();
                extras.putParcelableArrayList("tracks",
                        MediaMetadataConverter.metadataToBundles(MetadataUtils.toMetadataList(tracks)));
                // Same payload as play next; only the action name differs.
                MediaControllerCompat.getMediaController(hostActivity).getTransportControls().sendCustomAction("add_to_queue_action", extras);
                break;
            }

            case R.id.action_add_to_playlist:
                // The list goes to the local playlist dialog together with the window's decor
                // view.
                PlaylistDialogs.showLocalPlaylistDialog(hostActivity, hostActivity.getWindow().getDecorView(), tracks);
                break;

            case R.id.action_delete:
                // Deletion uses the TRACKS option on the stored list.
                PathUtils.deleteItems(hostActivity, DeleteOptions.TRACKS,
                        tracks);
                break;

            default:
                break;
        }
        // This runs after every case, including an unknown item id.
        if (sheet.b()) {
            sheet.a((Runnable) null);
        }
        return true;
    }
}
