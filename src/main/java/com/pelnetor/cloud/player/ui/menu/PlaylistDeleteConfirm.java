/*
 * Callback given to the playlist delete dialog: it deletes the held playlist record, then
 * announces the change.
 */
package com.pelnetor.cloud.player.ui.menu;

import com.hwangjr.rxbus.RxBus;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.pelnetor.cloud.player.db.model.MusicMetadataPlaylist;

final class PlaylistDeleteConfirm implements MaterialDialog.SingleButtonCallback {
    final MusicMetadataPlaylist playlist;

    PlaylistDeleteConfirm(MusicMetadataPlaylist playlist) {
        super();
        this.playlist = playlist;
    }

    @Override
    public void onClick(MaterialDialog dialog, DialogAction which) {
        playlist.delete();
        // Posted only after delete returns, with the deleted playlist object as the payload.
        RxBus.get().post("local_database_changed", playlist);
    }
}
