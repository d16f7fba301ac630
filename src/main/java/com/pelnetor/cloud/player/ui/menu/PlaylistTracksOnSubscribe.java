/*
 * Emits the playlist's items as a single list when subscribed, then completes; the read runs on
 * the subscribing thread.
 */
package com.pelnetor.cloud.player.ui.menu;

import com.pelnetor.cloud.player.db.model.MusicMetadata;
import com.pelnetor.cloud.player.db.model.MusicMetadataPlaylist;

import java.util.List;

import rx.Observable;
import rx.Subscriber;

final class PlaylistTracksOnSubscribe implements Observable.OnSubscribe {
    final MusicMetadataPlaylist playlist;

    PlaylistTracksOnSubscribe(MusicMetadataPlaylist playlist) {
        super();
        this.playlist = playlist;
    }

    @Override
    public void call(Object object) {
        Subscriber subscriber = (Subscriber) object;
        List<MusicMetadata> items = playlist.getItems();
        // One onNext carries the full list, which is what PlaylistQueueSubscriber casts it to.
        subscriber.onNext(items);
        subscriber.onCompleted();
    }
}
