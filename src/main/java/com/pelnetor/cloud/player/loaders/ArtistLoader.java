/*
 * Reads artists from the media store's artist table into MLocalArtist objects. queryArtists fixes
 * the four-column projection and the artist sort order, and artistFromCursor maps one row. Both
 * searchArtists and createObservable loop a cursor through artistFromCursor. searchArtists returns
 * synchronously to its caller, while createObservable loads every artist for
 * BaseCursorLoader.getObservable to run on the io scheduler and cache.
 */
package com.pelnetor.cloud.player.loaders;

import android.content.Context;
import android.database.Cursor;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.provider.MediaStore.Audio.ArtistColumns;

import com.pelnetor.cloud.player.domain.model.localstore.MLocalArtist;
import com.pelnetor.cloud.player.util.TextFormatUtils;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;

public final class ArtistLoader extends BaseCursorLoader<List<MLocalArtist>> {

    public ArtistLoader(final Context context) {
        super(context);
    }

    /**
     * Wraps q in % wildcards for SQL LIKE, so "bea" matches any artist name containing it, and any
     * % or _ inside q also acts as a wildcard. The pattern is passed as a bound argument. No match
     * gives an empty list.
     */
    public static List<MLocalArtist> searchArtists(final Context context, final String q) {
        List<MLocalArtist> artists = new ArrayList<>();
        Cursor cursor = queryArtists(context, MediaStore.Audio.Artists.ARTIST + " like ?", new String[]{"%" + q + "%"});
        if (cursor != null && cursor.moveToFirst()) {
            do {
                MLocalArtist artist = artistFromCursor(context, cursor);
                if (artist != null) {
                    artists.add(artist);
                }
            } while (cursor.moveToNext());
            cursor.close();
        } else if (cursor != null) {
            cursor.close();
        }
        return artists;
    }

    /**
     * Reads only the current row at indexes 0 to 3, matching queryArtists; the caller owns the
     * cursor. A null cursor gives null, which both loops skip.
     */
    public static MLocalArtist artistFromCursor(final Context context, final Cursor cursor) {
        if (cursor == null) {
            return null;
        }

        MLocalArtist artist = new MLocalArtist();
        artist.artistId = cursor.getLong(0);
        artist.artistName = TextFormatUtils.artistOrUnknown(context, cursor.getString(1));
        artist.trackCount = cursor.getInt(2);
        artist.albumCount = cursor.getInt(3);

        return artist;
    }


    /**
     * Unlike the album query, the sort order is fixed to the artist table's default rather than
     * taken from app settings, so searches and the full list share the same order.
     */
    public static Cursor queryArtists(final Context context, final String selection, final String[] values) {
        return context.getContentResolver()
                .query(MediaStore.Audio.Artists.EXTERNAL_CONTENT_URI, new String[]{
                        /*0*/ BaseColumns._ID,
                        /*1*/ ArtistColumns.ARTIST,
                        /*2*/ ArtistColumns.NUMBER_OF_TRACKS,
                        /*3*/ ArtistColumns.NUMBER_OF_ALBUMS
                }, selection, values, MediaStore.Audio.Artists.DEFAULT_SORT_ORDER);
    }

    @Override
    public final Observable<List<MLocalArtist>> createObservable() {

        return Observable.create(new Observable.OnSubscribe<List<MLocalArtist>>() {
            @Override
            public void call(final Subscriber<? super List<MLocalArtist>> subscriber) {
                final Context context = ArtistLoader.this.context;
                List<MLocalArtist> artists = new ArrayList<>();
                // Null selection and arguments load every artist; the list is emitted even when
                // empty, followed by onCompleted.
                Cursor cursor = queryArtists(context, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        MLocalArtist artist = artistFromCursor(context, cursor);
                        if (artist != null) {
                            artists.add(artist);
                        }
                    } while (cursor.moveToNext());
                    cursor.close();
                } else if (cursor != null) {
                    cursor.close();
                }

                subscriber.onNext(artists);
                subscriber.onCompleted();
            }
        });
    }
}
