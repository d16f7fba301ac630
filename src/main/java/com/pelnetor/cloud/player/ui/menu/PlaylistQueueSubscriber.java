/*
 * Rx subscriber that takes a playlist's item list and sends it to the media session as the
 * add-to-queue custom action.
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

final class PlaylistQueueSubscriber extends Subscriber {
    final FragmentActivity activity;

    PlaylistQueueSubscriber(FragmentActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onCompleted() {
    }

    /**
     * onError and onCompleted are empty, so nothing reacts to a failed read or to completion.
     */
    @Override
    public void onError(Throwable e) {
    }

    @Override
    public void onNext(Object item) {
        // The emitted value is cast to a MusicMetadata list, so the source must emit exactly that
        // type.
        final List<MusicMetadata> musicMetadataList = (List) item;
        Bundle extras = new Bundle();
        extras.putParcelableArrayList("tracks",
                MediaMetadataConverter.metadataToBundles(
                        MetadataUtils.musicMetadataToCompat(musicMetadataList)));
        MediaControllerCompat.getMediaController(activity).getTransportControls().sendCustomAction("add_to_queue_action", extras);
    }
}
