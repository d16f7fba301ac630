/*
 * Emits the playlist's items as one list on subscription and then completes; getItems runs on
 * whichever thread the subscription uses.
 */
package com.pelnetor.cloud.player.ui.menu;

import com.pelnetor.cloud.player.db.model.MusicMetadata;
import com.pelnetor.cloud.player.db.model.MusicMetadataPlaylist;

import java.util.List;

import rx.Observable;
import rx.Subscriber;

final class PlaylistPlayNextOnSubscribe implements Observable.OnSubscribe {
    final MusicMetadataPlaylist playlist;

    PlaylistPlayNextOnSubscribe(MusicMetadataPlaylist playlist) {
        super();
        this.playlist = playlist;
    }

    @Override
    public void call(Object object) {
        Subscriber subscriber = (Subscriber) object;
        List<MusicMetadata> items = playlist.getItems();
        // The whole list is one onNext value, not one emission per item.
        subscriber.onNext(items);
        subscriber.onCompleted();
    }
}
