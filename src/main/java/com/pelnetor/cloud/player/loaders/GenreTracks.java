/*
 * Reads the members of one media store genre through the genre members URI. trackColumns gives the
 * eleven-column projection that tracksForGenre reads by position. genreArtworkUrls reads only
 * album ids to build up to four album art URIs. Both go through queryGenreMembers with the same
 * music-and-non-empty-title filter.
 */
package com.pelnetor.cloud.player.loaders;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.pelnetor.cloud.player.domain.model.localstore.MLocalTrack;
import com.pelnetor.cloud.player.glide.AlbumArtUri;
import com.pelnetor.cloud.player.util.TextFormatUtils;

import java.util.ArrayList;
import java.util.List;

public final class GenreTracks {

    /**
     * Returns a new array on each call. Its order is the index contract for tracksForGenre, with
     * column 0 being the member's audio id rather than the membership row id.
     */
    public static String[] trackColumns() {
        return new String[]{
                /*0*/ MediaStore.Audio.Genres.Members.AUDIO_ID,
                /*1*/ MediaStore.Audio.Genres.Members.DATA,
                /*2*/ MediaStore.Audio.Genres.Members.TITLE,
                /*3*/ MediaStore.Audio.Genres.Members.ARTIST,
                /*4*/ MediaStore.Audio.Genres.Members.ARTIST_ID,
                /*5*/ MediaStore.Audio.Genres.Members.ALBUM,
                /*6*/ MediaStore.Audio.Genres.Members.ALBUM_ID,
                /*7*/ MediaStore.Audio.Genres.Members.DURATION,
                /*8*/ MediaStore.Audio.Genres.Members.TRACK,
                /*9*/ MediaStore.Audio.Genres.Members.YEAR,
                /*10*/ MediaStore.Audio.Genres.Members.COMPOSER
        };
    }

    /**
     * Stops after four URLs, because the loop condition checks the size before advancing the
     * cursor. Each member row adds one entry, so two tracks from the same album give the same URL
     * twice. Example: members from albums 3, 3, 5, 8, 9 give URLs for 3, 3, 5, 8.
     */
    public static List<String> genreArtworkUrls(final Context context, final long genreId) {
        final Cursor cursor = queryGenreMembers(context, new String[]{MediaStore.Audio.Genres.Members.ALBUM_ID},
                MediaStore.Audio.Media.IS_MUSIC + "=1 AND " + MediaStore.Audio.Media.TITLE + " !=''", genreId);
        final List<String> artworkUrls = new ArrayList<>();
        // A null cursor returns the empty list; both inner branches close the cursor.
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

    public static List<MLocalTrack> tracksForGenre(final Context context, final long genreId) {
        final List<MLocalTrack> tracks = new ArrayList<>();
        final Cursor cursor = queryGenreMembers(context, trackColumns(), MediaStore.Audio.Media.IS_MUSIC + "=1 AND " + MediaStore.Audio.Media.TITLE + " !=''", genreId);
        // An unknown genre, a null cursor or no matching members gives an empty list.
        if (cursor != null && cursor.moveToFirst()) {
            do {
                final MLocalTrack track = new MLocalTrack();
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
        return tracks;
    }

    /**
     * Builds the members URI for the external volume and genreId. The selection has no
     * placeholders, so the arguments are null, and a null sort order leaves row order to the
     * provider.
     */
    public static Cursor queryGenreMembers(final Context context, final String[] projection, final String selection, final long genreId) {
        return context.getContentResolver()
                .query(MediaStore.Audio.Genres.Members.getContentUri("external", genreId), projection, selection, null, null);
    }

}
