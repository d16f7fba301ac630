/*
 * Runs per-album queries against the media store's audio table, keeping only rows flagged as music
 * with a non-empty title. tracksForAlbum maps every matching row to an MLocalTrack ordered by
 * track number. countArtistsInAlbum reads only the artist id column to tell single-artist albums
 * from mixed ones, and AlbumLoader calls it once for each album it builds.
 */
package com.pelnetor.cloud.player.loaders;

import android.content.Context;
import android.database.Cursor;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.provider.MediaStore.Audio.AudioColumns;

import com.pelnetor.cloud.player.domain.model.localstore.MLocalTrack;
import com.pelnetor.cloud.player.util.TextFormatUtils;

import java.util.ArrayList;
import java.util.List;

public final class AlbumTracks {

    /**
     * Columns 0 to 10 are read by position in the loop below, so the projection and the getter
     * indexes must change together. An unknown album id, or a null cursor, yields an empty list,
     * never null.
     */
    public static List<MLocalTrack> tracksForAlbum(final Context context, final long albumId) {
        List<MLocalTrack> arrayList = new ArrayList<>();
        // Sorting on the track column puts the album in the order numbered by its tags, which is
        // the order callers receive.
        Cursor cursor = context.getContentResolver()
                .query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[]{
                                /*0*/ BaseColumns._ID,
                                /*1*/ AudioColumns.DATA,
                                /*2*/ AudioColumns.TITLE,
                                /*3*/ AudioColumns.ARTIST,
                                /*4*/ AudioColumns.ARTIST_ID,
                                /*5*/ AudioColumns.ALBUM,
                                /*6*/ AudioColumns.ALBUM_ID,
                                /*7*/ AudioColumns.DURATION,
                                /*8*/ AudioColumns.TRACK,
                                /*9*/ AudioColumns.YEAR,
                                /*10*/ AudioColumns.COMPOSER
                        },
                        AudioColumns.IS_MUSIC + "=1 AND " + AudioColumns.TITLE + " !='' AND " + AudioColumns.ALBUM_ID + "=" + albumId,
                        null, AudioColumns.TRACK);
        if (cursor != null && cursor.moveToFirst()) {
            do {
                MLocalTrack track = new MLocalTrack();
                track.id = cursor.getLong(0);
                track.localUrl = cursor.getString(1);
                track.title = cursor.getString(2);
                // Missing artist, album and composer values are replaced by TextFormatUtils with
                // the app's unknown labels. The title is taken as is because the selection already
                // excludes empty titles.
                track.artist = TextFormatUtils.artistOrUnknown(context, cursor.getString(3));
                track.artistId = cursor.getLong(4);
                track.album = TextFormatUtils.albumOrUnknown(context, cursor.getString(5));
                track.albumId = cursor.getLong(6);
                track.duration = cursor.getLong(7);
                track.trackNumber = cursor.getInt(8);
                track.year = cursor.getInt(9);
                track.composer = TextFormatUtils.stringOrUnknown(context, cursor.getString(10));
                arrayList.add(track);
            } while (cursor.moveToNext());
            cursor.close();
        } else if (cursor != null) {
            cursor.close();
        }
        return arrayList;
    }

    /**
     * Returns 0 for no matching tracks, 1 when every track shares the first row's artist id, and 2
     * as soon as a different id turns up; it never counts beyond that. Example: artist ids 7, 7, 9
     * return 2 on the third row without reading further rows.
     */
    public static int countArtistsInAlbum(final Context context, final long albumId) {
        Cursor cursor = context.getContentResolver()
                .query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[]{AudioColumns.ARTIST_ID},
                        AudioColumns.IS_MUSIC + "=1 AND " + AudioColumns.TITLE + " !='' AND " + AudioColumns.ALBUM_ID + "=" + albumId,
                        null, MediaStore.Audio.Media.DEFAULT_SORT_ORDER);
        if (cursor != null && cursor.moveToFirst()) {
            long firstArtistId = cursor.getLong(0);
            do {
                if (firstArtistId != cursor.getLong(0)) {
                    // Closed here because this early return skips the close after the loop.
                    cursor.close();
                    return 2;
                }
            } while (cursor.moveToNext());
            cursor.close();
            return 1;
        } else if (cursor != null) {
            cursor.close();
        }
        return 0;
    }

}
