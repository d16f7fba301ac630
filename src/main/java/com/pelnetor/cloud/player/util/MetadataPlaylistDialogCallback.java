/*
 * Handles the positive button of the name dialog opened from showMetadataPlaylistDialog: it saves
 * a new MusicMetadataPlaylist row and then the tracks under it. The name comes from the static
 * PlaylistDialogs.playlistNameField. It is checked for emptiness and for an exact match with an
 * existing title before anything is saved. Once the playlist is saved, SaveTracksAction stores
 * each track on a new thread, and AddTracksSubscriber shows the confirmation on the main thread
 * when that work completes.
 */
package com.pelnetor.cloud.player.util;

import android.content.Context;
import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.hwangjr.rxbus.RxBus;
import com.musicapps.musicplayer.hd.R;
import com.pelnetor.cloud.player.db.model.MusicMetadataPlaylist;

import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

final class MetadataPlaylistDialogCallback implements MaterialDialog.SingleButtonCallback {

    final Context context;
    final boolean isNew;
    final View view;
    final List tracks;
    final MusicMetadataPlaylist existingPlaylist;

    MetadataPlaylistDialogCallback(Context context, View view, List tracks) {
        this.context = context;
        this.isNew = true;
        this.view = view;
        this.tracks = tracks;
        this.existingPlaylist = null;
    }

    @Override
    public final void onClick(MaterialDialog dialog, DialogAction which) {
        if (which == DialogAction.POSITIVE) {
            final String name = PlaylistDialogs.playlistNameField.getText().toString().trim();
            if (name.isEmpty()) {
                DialogUtils.showErrorDialog(this.context, R.string.dialog_invalid_playlist_title, R.string
                        .dialog_invalid_playlist_message);
            } else {
                boolean existed = false;
                for (MusicMetadataPlaylist pl : MusicMetadataPlaylist.getPlaylists()) {
                    // Only the typed name is trimmed, and the match is case-sensitive, so a name
                    // differing only in letter case counts as new.
                    if (pl.getTitle().equals(name)) {
                        existed = true;
                    }
                }

                if (existed) {
                    DialogUtils.showErrorDialog(this.context, R.string.dialog_playlist_existed_title, R.string
                            .dialog_playlist_existed_message);
                } else {
                    if (isNew) {
                        MusicMetadataPlaylist playlist = new MusicMetadataPlaylist();
                        playlist.playlistName = name;
                        // save returns the new row id, and -1 is treated as failure. The playlist
                        // is saved before any track, and SaveTracksAction links each track to this
                        // object.
                        Long id = playlist.save();

                        if (id == -1) {
                            DialogUtils.showErrorDialog(this.context, R.string.dialog_playlist_failed_title, R.string.dialog_playlist_failed_message);
                        } else {
                            Observable observable = Observable.create(new SaveTracksAction(tracks, playlist))
                                    .subscribeOn(Schedulers.newThread())
                                    .observeOn(AndroidSchedulers.mainThread());
                            // Unlike the local flow, the message waits for completion, so it
                            // appears only after every track has been saved.
                            observable.subscribe(new AddTracksSubscriber(view, context, tracks, playlist));
                        }
                    } else {
                        existingPlaylist.playlistName = name;
                        existingPlaylist.save();
                        RxBus.get().post("local_database_changed", existingPlaylist);
                    }
                }
            }
            dialog.dismiss();
        }
    }
}
