/*
 * Lists one artist's tracks straight from the media store's audio table. Every row is mapped to an
 * MLocalTrack with the same eleven-column layout used by the album, genre and playlist track
 * readers. Only rows flagged as music with a non-empty title and the given artist id are returned,
 * sorted by the title key.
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

public final class ArtistTracks {

    /**
     * Matches on each track's own artist id column, not on the album's artist. Returns an empty
     * list, never null, when nothing matches or the query returns null.
     */
    public static List<MLocalTrack> tracksForArtist(final Context context, final long artistId) {
        List<MLocalTrack> arrayList = new ArrayList<>();
        // TITLE_KEY is the media store's collation key for titles, so the order follows that key
        // rather than the raw title text.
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
                        AudioColumns.IS_MUSIC + "=1 AND " + AudioColumns.TITLE + " !='' AND " + AudioColumns.ARTIST_ID + "=" + artistId,
                        null, AudioColumns.TITLE_KEY);
        if (cursor != null && cursor.moveToFirst()) {
            do {
                MLocalTrack track = new MLocalTrack();
                track.id = cursor.getLong(0);
                track.localUrl = cursor.getString(1);
                track.title = cursor.getString(2);
                // Indexes follow projection positions 0 to 10. Missing artist, album and composer
                // values become the app's unknown labels, while the title is kept as stored.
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

}
