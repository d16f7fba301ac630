/*
 * Saves each MediaMetadataCompat track as a MusicMetadata row linked to the given playlist, as the
 * body of an Observable. It runs on the scheduler the caller subscribes on and signals only
 * completion, with no onNext.
 */
package com.pelnetor.cloud.player.util;

import android.support.v4.media.MediaMetadataCompat;

import com.hwangjr.rxbus.RxBus;
import com.pelnetor.cloud.player.db.model.MusicMetadata;
import com.pelnetor.cloud.player.db.model.MusicMetadataPlaylist;

import java.util.List;

import rx.Observable;
import rx.Subscriber;

final class SaveTracksAction implements Observable.OnSubscribe {
    final List tracks;
    final MusicMetadataPlaylist playlist;

    SaveTracksAction(final List tracks, final MusicMetadataPlaylist playlist) {
        this.tracks = tracks;
        this.playlist = playlist;
    }

    @Override
    public final void call(Object o) {
        // The raw OnSubscribe type passes the subscriber in as Object, so it is cast back here.
        Subscriber subscriber = (Subscriber) o;
        for (final MediaMetadataCompat track : (List<MediaMetadataCompat>) this.tracks) {
            MusicMetadata musicMetadata = MusicMetadata.create(track);
            musicMetadata.playlist = this.playlist;
            musicMetadata.save();
            // An event is posted after each saved track, so n tracks produce n
            // local_database_changed posts. An empty list posts none and just completes.
            RxBus.get().post("local_database_changed", playlist);
        }
        subscriber.onCompleted();
    }
}
