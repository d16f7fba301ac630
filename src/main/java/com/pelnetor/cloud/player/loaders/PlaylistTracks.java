/*
 * Reads and edits the members of media store playlists through the playlist members URI.
 * queryPlaylistMembers is the shared query, ordered by play order, used by tracksForPlaylist,
 * playlistArtworkUrls and PlaylistLoader's track count with the music-and-non-empty-title filter.
 * tracksForPlaylist treats id -1 as a virtual list of recently added tracks served by TrackLoader.
 * removeTrackFromPlaylist deletes membership rows and notifies observers of the media authority.
 */
package com.pelnetor.cloud.player.loaders;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.MediaStore.Audio.AudioColumns;

import com.pelnetor.cloud.player.domain.model.localstore.MLocalTrack;
import com.pelnetor.cloud.player.glide.AlbumArtUri;
import com.pelnetor.cloud.player.util.TextFormatUtils;

import java.util.ArrayList;
import java.util.List;

public final class PlaylistTracks {

    /**
     * Column 0 is the member's audio id, so a track's id here is the same id the audio table uses,
     * and the same id removeTrackFromPlaylist matches on. The array order is the index contract
     * for tracksForPlaylist.
     */
    public static String[] trackColumns() {
        return new String[]{
                /*0*/ MediaStore.Audio.Playlists.Members.AUDIO_ID,
                /*1*/ MediaStore.Audio.Playlists.Members.DATA,
                /*2*/ MediaStore.Audio.Playlists.Members.TITLE,
                /*3*/ MediaStore.Audio.Playlists.Members.ARTIST,
                /*4*/ MediaStore.Audio.Playlists.Members.ARTIST_ID,
                /*5*/ MediaStore.Audio.Playlists.Members.ALBUM,
                /*6*/ MediaStore.Audio.Playlists.Members.ALBUM_ID,
                /*7*/ MediaStore.Audio.Playlists.Members.DURATION,
                /*8*/ MediaStore.Audio.Playlists.Members.TRACK,
                /*9*/ MediaStore.Audio.Playlists.Members.YEAR,
                /*10*/ MediaStore.Audio.Playlists.Members.COMPOSER
        };
    }

    public static List<MLocalTrack> tracksForPlaylist(final Context context, final long playlistId) {
        final List<MLocalTrack> tracks;

        // -1 stands for the recently added tracks
        if (playlistId == -1) {
            // A limit of -1 takes TrackLoader.recentTracks' unlimited branch, so every music track
            // is returned, newest first by date added.
            tracks = TrackLoader.recentTracks(context, -1);
        } else {
            tracks = new ArrayList<>();
            // Rows come in play order from queryPlaylistMembers. A missing playlist or a null
            // cursor gives an empty list.
            Cursor cursor = queryPlaylistMembers(context, trackColumns(), AudioColumns.IS_MUSIC + "=1 AND " + AudioColumns.TITLE + " !=''", playlistId);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    MLocalTrack track = new MLocalTrack();
                    track.id = cursor.getLong(0);
                    track.localUrl = cursor.getString(1);
                    track.title = cursor.getString(2);
                    track.artist = TextFormatUtils.artistOrUnknown(context, cursor.getString(3));
                    track.artistId = cursor.getLong(4);
                    track.album = TextFormatUtils.albumOrUnknown(context, cursor.getString(5));
                    track.albumId = cursor.getLong(6);
                    track.duration = cursor.getLong(7);
                    track.trackNumber = cursor.getInt(8);
                    track.year = cursor.getInt(9);
                    track.composer = TextFormatUtils.stringOrUnknown(context, cursor.getString(10));
                    tracks.add(track);
                } while (cursor.moveToNext());
                cursor.close();
            } else if (cursor != null) {
                cursor.close();
            }
        }

        return tracks;
    }

    /**
     * Keeps at most four URLs, checking the size before moving on. Each member row adds one entry
     * in play order, so repeated albums give repeated URLs. Example: members from albums 4, 4, 2
     * give three URLs with the first two equal.
     */
    public static List<String> playlistArtworkUrls(final Context context, final long playlistId) {
        Cursor cursor = queryPlaylistMembers(context, new String[]{AudioColumns.ALBUM_ID},
                AudioColumns.IS_MUSIC + "=1 AND " + AudioColumns.TITLE + " !=''", playlistId);
        List<String> artworkUrls = new ArrayList<>();
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    artworkUrls.add(AlbumArtUri.forAlbum(cursor.getLong(0)).toString());
                } while (artworkUrls.size() != 4 && cursor.moveToNext());
                cursor.close();
            } else {
                cursor.close();
            }
        }
        return artworkUrls;
    }

    /**
     * Package-private so PlaylistLoader can reuse it. The selection takes no arguments, and rows
     * are always sorted by play order.
     */
    static Cursor queryPlaylistMembers(final Context context, final String[] projection, final String selection, final long playlistId) {
        return context.getContentResolver()
                .query(MediaStore.Audio.Playlists.Members.getContentUri("external", playlistId), projection, selection, null, MediaStore.Audio.Playlists.Members.PLAY_ORDER);
    }

    /**
     * Deletes every membership row whose audio id equals trackId, so a track added twice is
     * removed twice and the count is 2. Any exception from the resolver is caught and leaves the
     * count at 0.
     */
    public static int removeTrackFromPlaylist(final Context context, final long playlistId, final long trackId) {
        int numRemoved = 0;
        ContentResolver resolver = context.getContentResolver();
        try {
            // remove the entries of this audio id from the playlist
            Uri uri = MediaStore.Audio.Playlists.Members.getContentUri("external", playlistId);
            numRemoved =
                    resolver.delete(uri,
                            MediaStore.Audio.Playlists.Members.AUDIO_ID + "=?",
                            new String[]{
                                    Long.toString(trackId)});
            timber.log.Timber.i("tracks deleted=" + numRemoved);

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Observers registered on the media authority are told only when something was removed. A
        // count of 0, including after a caught exception, sends no notification.
        if (numRemoved > 0) {
            context.getContentResolver().notifyChange(Uri.parse("content://media"), null);
        }
        return numRemoved;
    }
}
