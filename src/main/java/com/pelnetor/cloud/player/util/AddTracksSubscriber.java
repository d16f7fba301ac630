/*
 * Shows a message, once tracks have been saved to a MusicMetadataPlaylist, saying how many songs
 * went into which playlist. Only completion produces output, because onNext and onError are empty.
 */
package com.pelnetor.cloud.player.util;

import android.content.Context;
import android.view.View;

import com.musicapps.musicplayer.hd.R;
import com.pelnetor.cloud.player.db.model.MusicMetadataPlaylist;

import java.util.List;

import rx.Subscriber;

final class AddTracksSubscriber extends Subscriber<Object> {
    final View view;
    final Context context;
    final List tracks;
    final MusicMetadataPlaylist playlist;

    AddTracksSubscriber(View view, Context context, List tracks, MusicMetadataPlaylist playlist) {
        this.view = view;
        this.context = context;
        this.tracks = tracks;
        this.playlist = playlist;
    }

    @Override
    public final void onCompleted() {
        // tracks.size() is passed twice: once to choose the plural form and once as the number
        // filled into it. For example, three tracks select the plural text and show 3.
        ActivityHelper.showMessage(view, String.format(context.getString(R.string.add_to_playlist_message),
                context.getResources().getQuantityString(R.plurals.numberOfSongs, tracks.size(), tracks.size()), playlist
                .playlistName));
    }

    @Override
    public final void onError(Throwable e) {
    }

    @Override
    public final void onNext(Object o) {
    }
}
