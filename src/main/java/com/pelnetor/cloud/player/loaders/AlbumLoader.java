/*
 * Reads albums from the device media store and turns each row into an MLocalAlbum. queryAlbums
 * fixes the six-column projection whose positions albumFromCursor reads. createObservable walks
 * that cursor in the user's album sort order and emits the whole list once. For each album,
 * albumFromCursor runs a second query through AlbumTracks.countArtistsInAlbum, so loading N albums
 * costs N extra media store queries. BaseCursorLoader.getObservable wraps createObservable to run
 * it on the io scheduler and cache the result.
 */
package com.pelnetor.cloud.player.loaders;

import android.content.Context;
import android.database.Cursor;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.provider.MediaStore.Audio.AlbumColumns;

import com.musicapps.musicplayer.hd.R;
import com.pelnetor.cloud.player.domain.model.localstore.MLocalAlbum;
import com.pelnetor.cloud.player.settings.AppSettings;
import com.pelnetor.cloud.player.util.TextFormatUtils;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;

public final class AlbumLoader extends BaseCursorLoader<List<MLocalAlbum>> {

    public AlbumLoader(final Context context) {
        super(context);
    }

    /**
     * Reads the current row only; the caller positions the cursor and closes it. Column indexes 0
     * to 5 must stay in step with the projection in queryAlbums, and a null cursor gives null,
     * which the loading loop skips.
     */
    public static MLocalAlbum albumFromCursor(final Context context, final Cursor cursor) {
        if (cursor == null) {
            return null;
        }
        MLocalAlbum album = new MLocalAlbum();
        album.albumId = cursor.getLong(0);
        album.albumName = TextFormatUtils.albumOrUnknown(context, cursor.getString(1));
        album.albumArtistName = TextFormatUtils.artistOrUnknown(context, cursor.getString(2));
        album.albumArtistId = cursor.getLong(3);
        album.trackCount = cursor.getInt(4);
        album.year = cursor.getInt(5);

        // countArtistsInAlbum returns 2 as soon as it sees a second distinct artist id. An album
        // whose tracks span several artists therefore gets the shared label and -1 as its artist
        // id, in place of the single artist the album table reports.
        if (AlbumTracks.countArtistsInAlbum(context, album.albumId) > 1) { // Various artists album
            album.albumArtistName = context.getString(R.string.various_artists);
            album.albumArtistId = (long) -1;
        }

        return album;
    }

    /**
     * Selection, arguments and sort order go straight to the resolver; null for all three returns
     * every album in the provider's default order. The projection order is what albumFromCursor's
     * indexes rely on, including the literal artist_id column at position 3.
     */
    public static Cursor queryAlbums(final Context context, final String selection, final String[] selectionValues, final String sortOrder) {
        return context.getContentResolver()
                .query(MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI,
                        new String[]{
                                /*0*/ BaseColumns._ID,
                                /*1*/ AlbumColumns.ALBUM,
                                /*2*/ AlbumColumns.ARTIST,
                                /*3*/ "artist_id",
                                /*4*/ AlbumColumns.NUMBER_OF_SONGS,
                                /*5*/ AlbumColumns.FIRST_YEAR
                        }, selection, selectionValues, sortOrder);
    }

    @Override
    public final Observable<List<MLocalAlbum>> createObservable() {
        return Observable.create(new Observable.OnSubscribe<List<MLocalAlbum>>() {
            @Override
            public void call(final Subscriber<? super List<MLocalAlbum>> subscriber) {

                final Context context = AlbumLoader.this.context;
                List<MLocalAlbum> albums = new ArrayList<>();
                // When the query returns null or no rows, the empty list is still emitted, so a
                // subscriber sees onNext with an empty list before onCompleted rather than no
                // item.
                Cursor cursor = queryAlbums(context, null, null, AppSettings.getInstance().getAlbumSortOrder());
                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        MLocalAlbum album = albumFromCursor(context, cursor);
                        if (album != null) {
                            albums.add(album);
                        }
                    } while (cursor.moveToNext());
                    cursor.close();
                } else if (cursor != null) {
                    cursor.close();
                }

                subscriber.onNext(albums);
                subscriber.onCompleted();
            }
        });
    }
}
