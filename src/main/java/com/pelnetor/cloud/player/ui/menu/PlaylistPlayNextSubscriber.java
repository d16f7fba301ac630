/*
 * Main-thread end of the play-next chain built in PlaylistMenu: each emitted item list is
 * converted and handed to the activity's media controller, while completion and error callbacks
 * have empty bodies.
 */
package com.pelnetor.cloud.player.ui.menu;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.media.session.MediaControllerCompat;

import com.pelnetor.cloud.player.db.model.MusicMetadata;
import com.pelnetor.cloud.player.util.MediaMetadataConverter;
import com.pelnetor.cloud.player.util.MetadataUtils;

import java.util.List;

import rx.Subscriber;

/**
 * Takes the item list from PlaylistPlayNextOnSubscribe and sends it with "play_next_action".
 */
final class PlaylistPlayNextSubscriber extends Subscriber {
    /**
     * Held so that the media controller is looked up when an item arrives, not when the
     * subscription starts.
     */
    final FragmentActivity activity;

    PlaylistPlayNextSubscriber(FragmentActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onCompleted() {
    }

    /**
     * Empty, so if the load fails nothing is sent to the session.
     */
    @Override
    public void onError(Throwable e) {
    }

    @Override
    public void onNext(Object item) {
        // The cast relies on the paired OnSubscribe emitting a single List from getItems.
        final List<MusicMetadata> musicMetadataList = (List) item;
        Bundle extras = new Bundle();
        extras.putParcelableArrayList("tracks",
                MediaMetadataConverter.metadataToBundles(
                        MetadataUtils.musicMetadataToCompat(musicMetadataList)));
        MediaControllerCompat.getMediaController(activity).getTransportControls().sendCustomAction("play_next_action", extras);
    }
}
