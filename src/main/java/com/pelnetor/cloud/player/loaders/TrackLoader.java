/*
 * Loads tracks from the media store's audio table into MLocalTrack objects. queryTracks fixes the
 * eleven-column projection, and trackFromCursor maps one row, filling a missing duration by
 * reading the audio file's header with jaudiotagger. allTracks, searchTracks and recentTracks each
 * loop a cursor through trackFromCursor and close it in a finally block. createObservable emits
 * allTracks for BaseCursorLoader.getObservable to run on the io scheduler and cache, and
 * PlaylistTracks uses recentTracks for its -1 playlist.
 */
package com.pelnetor.cloud.player.loaders;

import android.content.Context;
import android.database.Cursor;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.provider.MediaStore.Audio.AudioColumns;

import com.pelnetor.cloud.player.domain.model.localstore.MLocalTrack;
import com.pelnetor.cloud.player.settings.AppSettings;
import com.pelnetor.cloud.player.util.TextFormatUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.audio.exceptions.CannotReadException;
import org.jaudiotagger.audio.exceptions.InvalidAudioFrameException;
import org.jaudiotagger.audio.exceptions.ReadOnlyFileException;
import org.jaudiotagger.tag.TagException;

import rx.Observable;
import rx.Subscriber;

public final class TrackLoader extends BaseCursorLoader<List<MLocalTrack>> {

    public TrackLoader(final Context context) {
        super(context);
    }

    /**
     * Returns every music track with a non-empty title, in the sort order chosen in app settings.
     * The finally block closes the cursor even if mapping a row throws.
     */
    public static List<MLocalTrack> allTracks(final Context context) {
        List<MLocalTrack> tracks = new ArrayList<>();
        Cursor cursor = queryTracks(context, AudioColumns.IS_MUSIC + "=1 AND " + AudioColumns.TITLE + " !=''", null, AppSettings.getInstance().getTrackSortOrder());
        try {
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    MLocalTrack track = trackFromCursor(context, cursor);
                    if (track != null) {
                        tracks.add(track);
                    }
                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return tracks;
    }

    /**
     * Matches the query against the file path column, not the title, so it finds tracks by folder
     * or file name. The % wrapping makes it a substring match, and the pattern is passed as a
     * bound argument.
     */
    public static List<MLocalTrack> searchTracks(final Context context, final String query) {
        Cursor cursor = queryTracks(context,
                AudioColumns.IS_MUSIC + "=1 AND " + AudioColumns.TITLE + " !='' AND " + AudioColumns.DATA + " like ?",
                new String[]{"%" + query + "%"}, AppSettings.getInstance().getTrackSortOrder());

        List<MLocalTrack> tracks = new ArrayList<>();
        try {
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    final MLocalTrack track = trackFromCursor(context, cursor);
                    if (track != null) {
                        tracks.add(track);
                    }
                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return tracks;
    }

    /**
     * The limit is appended to the sort order string, since this query call takes no separate
     * limit: a limit of 20 gives "date_added DESC LIMIT 20". Zero or a negative limit, as
     * PlaylistTracks passes with -1, returns every track newest first.
     */
    public static List<MLocalTrack> recentTracks(final Context context, final int limit) {
        Cursor cursor;
        if (limit > 0) {
            cursor = queryTracks(context, AudioColumns.IS_MUSIC + "=1 AND " + AudioColumns.TITLE + " !=''", null, AudioColumns.DATE_ADDED + " DESC LIMIT " + limit);
        } else {
            cursor = queryTracks(context, AudioColumns.IS_MUSIC + "=1 AND " + AudioColumns.TITLE + " !=''", null, AudioColumns.DATE_ADDED + " DESC");
        }

        List<MLocalTrack> tracks = new ArrayList<>();
        try {
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    MLocalTrack track = trackFromCursor(context, cursor);
                    if (track != null) {
                        tracks.add(track);
                    }
                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return tracks;
    }

    /**
     * Reads the current row at indexes 0 to 10, which must match the queryTracks projection; the
     * caller owns the cursor. A null cursor gives null, which the list loops skip.
     */
    public static MLocalTrack trackFromCursor(final Context context, final Cursor cursor) {

        if (cursor == null) {
            return null;
        }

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

        // A zero duration triggers a read of the file at localUrl. getTrackLength reports whole
        // seconds, so a 215 second header becomes 215000 milliseconds. If the file is missing or
        // unreadable, the duration stays 0. This read runs once per such track inside the calling
        // loop, so it adds file I/O to whatever thread runs the loader.
        if (track.duration == 0) {
            File f1 = new File(track.localUrl);
            if (f1.exists()) {
                // no duration in the media store: read it from the file's audio header
                try {
                    track.duration = (AudioFileIO.read(f1).getAudioHeader().getTrackLength() * 1000);
                } catch (CannotReadException | IOException | TagException | ReadOnlyFileException | InvalidAudioFrameException e) {
                    timber.log.Timber.e("error while reading the song file", e);
                }

            }
        }

        return track;
    }

    /**
     * Selection, arguments and sort order pass straight to the resolver. Each caller in this class
     * puts the music-and-non-empty-title filter in its own selection, since this method adds none.
     */
    public static Cursor queryTracks(final Context context, final String selection, final String[] selectionValues, final String sortOrder) {
        return context.getContentResolver()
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
                }, selection, selectionValues, sortOrder);
    }

    @Override
    public final Observable<List<MLocalTrack>> createObservable() {
        return Observable.create(new Observable.OnSubscribe<List<MLocalTrack>>() {
            @Override
            public void call(final Subscriber<? super List<MLocalTrack>> subscriber) {
                // context is the field set by the BaseCursorLoader constructor. The full list is
                // emitted once, then the stream completes.
                subscriber.onNext(allTracks(context));
                subscriber.onCompleted();
            }
        });
    }
}
