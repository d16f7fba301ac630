/*
 * Observer that only logs emitted items and errors. On completion it posts a new
 * MusicMetadataPlaylist to the RxBus under the "local_database_changed" tag.
 */
package com.pelnetor.cloud.player.util;

import com.hwangjr.rxbus.RxBus;
import com.pelnetor.cloud.player.db.model.MusicMetadataPlaylist;
import app.log.AppLog;

final class PlaylistSubscriber implements rx.Observer {
    @Override
    public final void onNext(Object t) {
        AppLog.d("onNext");
    }

    @Override
    public final void onCompleted() {
        // Posted only from onCompleted, so nothing is posted after onError.
        RxBus.get().post("local_database_changed",
                new MusicMetadataPlaylist());
    }

    @Override
    public final void onError(Throwable error) {
        AppLog.d("onError:" + error.toString());
        AppLog.d("Message error:" + error.getMessage());
    }
}
