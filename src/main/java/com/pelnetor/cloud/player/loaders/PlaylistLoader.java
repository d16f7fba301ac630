/*
 * Builds the list of media store playlists. For each one, it runs two more member queries through
 * PlaylistTracks: one to count music tracks and one to collect up to four artwork URLs. P
 * playlists therefore cost 1 + 2P queries, all run synchronously on the calling thread.
 */
package com.pelnetor.cloud.player.loaders;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.provider.MediaStore.Audio.AudioColumns;

import com.pelnetor.cloud.player.domain.model.localstore.MLocalPlaylist;

import java.util.ArrayList;
import java.util.List;

public final class PlaylistLoader {

    public static List<MLocalPlaylist> playlists(final Context context) {
        List<MLocalPlaylist> playlists = new ArrayList<>();

        // No selection or sort order is given, so every playlist comes back in the provider's
        // default order.
        Cursor cursor = context.getContentResolver()
                .query(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, new String[]{
                        /*0*/ MediaStore.Audio.Playlists._ID,
                        /*1*/ MediaStore.Audio.Playlists.NAME,
                        /*2*/ MediaStore.Audio.Playlists.DATA
                }, null, null, null);
        if (cursor != null && cursor.moveToFirst()) {
            do {
                MLocalPlaylist playlist = new MLocalPlaylist();
                playlist.id = cursor.getLong(0);
                playlist.playlistName = cursor.getString(1);
                playlist.playlistPath = cursor.getString(2);

                // get tracks count
                long playlistId = playlist.id;
                // The count uses the same music-and-non-empty-title filter that tracksForPlaylist
                // applies to stored playlist ids, so the two agree on which members count.
                Cursor cursorTracks = PlaylistTracks.queryPlaylistMembers(context, PlaylistTracks.trackColumns(),
                        AudioColumns.IS_MUSIC + "=1 AND " + AudioColumns.TITLE + " !=''",
                        playlistId);
                // getCount gives the row total regardless of cursor position; moveToFirst only
                // separates an empty result from a non-empty one. Both branches close the cursor.
                if (cursorTracks != null && cursorTracks.moveToFirst()) {
                    int count = cursorTracks.getCount();
                    cursorTracks.close();
                    playlist.tracksCount = count;
                } else {
                    if (cursorTracks != null) {
                        cursorTracks.close();
                    }
                    playlist.tracksCount = 0;
                }
                // get the playlist images
                playlist.artworkUrls = PlaylistTracks.playlistArtworkUrls(context, playlist.id);
                playlists.add(playlist);
            } while (cursor.moveToNext());
            cursor.close();
        } else if (cursor != null) {
            cursor.close();
        }

        return playlists;
    }

}
