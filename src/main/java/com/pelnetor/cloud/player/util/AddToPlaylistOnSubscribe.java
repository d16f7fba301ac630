/*
 * Appends tracks to a MediaStore playlist when subscribed. It counts the playlist's current
 * members to find the next play order. It then inserts one member row per track, with consecutive
 * play orders, and emits a single null item before completing. Each element of tracks is read as
 * an MLocalTrack, and its id becomes the member's audio id.
 */
package com.pelnetor.cloud.player.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.pelnetor.cloud.player.domain.model.localstore.MLocalTrack;

import java.util.List;

final class AddToPlaylistOnSubscribe implements rx.Observable.OnSubscribe {
    final long playlistId;
    final Context context;
    final List              tracks;

    AddToPlaylistOnSubscribe(final long playlistId,
                                     final Context context,
                                     final List tracks) {
        this.playlistId = playlistId;
        this.context = context;
        this.tracks = tracks;
    }

    @Override
    public final void call(Object t) {

        final rx.Subscriber subscriber = (rx.Subscriber) t;
        final String[] COUNT_PROJECTION = new String[]{"count(*)"};
        final Uri playlistUri = MediaStore.Audio.Playlists.Members.getContentUri("external", playlistId);

        // Stays 0 when the count query returns no cursor or no row, so play orders then start at
        // 0.
        int base = 0;
        Cursor cur = context.getContentResolver().query(playlistUri, COUNT_PROJECTION, null,
                null, null);
        if (cur != null) {
            if (cur.moveToFirst()) {
                base = cur.getInt(0);
            }
            cur.close();
        }

        for (int i = 0; i < tracks.size(); i++) {
            ContentValues values = new ContentValues();
            // New members continue after the existing ones: a playlist with 5 members given 3
            // tracks gets play orders 5, 6 and 7.
            values.put(MediaStore.Audio.Playlists.Members.PLAY_ORDER, (long) (base + i));
            values.put(MediaStore.Audio.Playlists.Members.AUDIO_ID, ((MLocalTrack) tracks.get(i)).id);
            context.getContentResolver().insert(playlistUri, values);
        }

        // The null value only signals that the inserts have finished; it carries no data.
        subscriber.onNext(null);
        subscriber.onCompleted();
    }
}
