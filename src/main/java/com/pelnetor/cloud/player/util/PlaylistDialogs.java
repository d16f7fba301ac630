/*
 * Shows the add-to-playlist chooser for two kinds of tracks: local MediaStore tracks, and
 * MediaMetadataCompat tracks kept in MusicMetadataPlaylist rows. Each chooser lists a new-playlist
 * option first and the existing playlists after it. Picking an existing playlist starts an Rx job
 * that adds the tracks. Picking the first option opens a name dialog, and
 * LocalPlaylistDialogCallback or MetadataPlaylistDialogCallback handles its positive button. Those
 * callbacks read the typed name through the static playlistNameField, which the chooser sets right
 * after opening the name dialog.
 */
package com.pelnetor.cloud.player.util;

import android.content.Context;
import android.support.v4.media.MediaMetadataCompat;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.musicapps.musicplayer.hd.R;
import com.pelnetor.cloud.player.db.model.MusicMetadataPlaylist;
import com.pelnetor.cloud.player.domain.model.localstore.MLocalPlaylist;
import com.pelnetor.cloud.player.domain.model.localstore.MLocalTrack;
import com.pelnetor.cloud.player.loaders.PlaylistLoader;
import com.rengwuxian.materialedittext.MaterialEditText;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public final class PlaylistDialogs {

    /**
     * Shared with the dialog callbacks and overwritten whenever a name dialog opens, so it points
     * at the most recently opened name field.
     */
    static MaterialEditText playlistNameField;

    public static void showLocalPlaylistDialog(final Context context, final View view, final List<MLocalTrack> tracks) {
        List<CharSequence> dialogOptions = new ArrayList<>();
        dialogOptions.add(context.getString(R.string.add_to_playlist_dialog_new_playlist));
        final List<MLocalPlaylist> playlists = PlaylistLoader.playlists(context);

        // The playlist named favorite_tracks_name is taken out so it is not offered, and only the
        // first match is removed. The break right after remove ends the for-each before its
        // iterator can throw ConcurrentModificationException.
        for (MLocalPlaylist playlist : playlists) {
            if (playlist.playlistName.equals("favorite_tracks_name")) {
                playlists.remove(playlist);
                break;
            }
        }

        // Options are built from the filtered list, so option 0 is the new-playlist entry and
        // option i maps to playlists.get(i - 1).
        for (MLocalPlaylist playlist : playlists) {
            dialogOptions.add(playlist.playlistName);
        }

        CharSequence[] options = dialogOptions.toArray(new CharSequence[dialogOptions.size()]);

        new MaterialDialog.Builder(context)
                .title(R.string.add_to_playlist_dialog_title)
                .items(options)
                .itemsCallback(new MaterialDialog.ListCallback() {
                    @Override
                    public void onSelection(MaterialDialog dialog, View itemView, int i, CharSequence text) {
                        // For example, with the options new, Road and Gym, tapping Gym gives i =
                        // 2, and --i selects playlists.get(1).
                        if (i > 0) {
                            // Existing playlist
                            MLocalPlaylist playlist = playlists.get(--i);
                            ActivityHelper.showMessage(
                                    view,
                                    String.format(
                                            context.getString(R.string.add_to_playlist_message),
                                            context.getResources().getQuantityString(R.plurals.numberOfSongs, tracks.size(), tracks.size()),
                                            playlist.playlistName)
                            );
                            Observable.create(new AddToPlaylistOnSubscribe(playlist.id, context, tracks))
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new PlaylistSubscriber());
                        } else {
                            // The name dialog's custom view is searched for playlist_name, and the
                            // result goes into the static field that the callback reads when its
                            // positive button is pressed.
                            playlistNameField = (MaterialEditText)
                                    DialogUtils.showPlaylistNameDialog(context, new LocalPlaylistDialogCallback(context, view, tracks)).getCustomView().findViewById(R.id.playlist_name);
                            playlistNameField.setPrimaryColor(com.afollestad.appthemeengine.Config.accentColor(context));
                            playlistNameField.setBaseColor(com.afollestad.appthemeengine.Config.accentColor(context));
                        }
                    }
                })
                .negativeText(android.R.string.cancel).show();
    }

    public static void showMetadataPlaylistDialog(final Context context, final View view, final List<MediaMetadataCompat> tracks) {
        List<CharSequence> dialogOptions = new ArrayList<>();
        dialogOptions.add(context.getString(R.string.add_to_playlist_dialog_new_playlist));
        // Unlike the local chooser, every saved playlist is listed and none is filtered out, so
        // option i again maps to playlists.get(i - 1).
        final List<MusicMetadataPlaylist> playlists = MusicMetadataPlaylist.getPlaylists();
        for (MusicMetadataPlaylist playlist : playlists) {
            dialogOptions.add(playlist.getTitle());
        }
        CharSequence[] options = dialogOptions.toArray(new CharSequence[dialogOptions.size()]);
        new MaterialDialog.Builder(context)
                .title(R.string.add_to_playlist_dialog_title)
                .items(options)
                .itemsCallback(new MaterialDialog.ListCallback() {
                    @Override
                    public void onSelection(MaterialDialog dialog, View itemView, int i, CharSequence text) {
                        if (i > 0) {
                            // Existing playlist
                            MusicMetadataPlaylist playlist = playlists.get(--i);
                            // Tracks are saved on a new thread, and AddTracksSubscriber shows its
                            // message on the main thread only after completion.
                            Observable observable = Observable.create(new SaveTracksAction(tracks, playlist))
                                    .subscribeOn(Schedulers.newThread())
                                    .observeOn(AndroidSchedulers.mainThread());
                            observable.subscribe(new AddTracksSubscriber(view, context, tracks, playlist));
                        } else {
                            playlistNameField = (MaterialEditText)
                                    DialogUtils.showPlaylistNameDialog(context, new MetadataPlaylistDialogCallback(context, view, tracks)).getCustomView().findViewById(R.id.playlist_name);
                            playlistNameField.setPrimaryColor(com.afollestad.appthemeengine.Config.accentColor(context));
                            playlistNameField.setBaseColor(com.afollestad.appthemeengine.Config.accentColor(context));
                        }
                    }
                })
                .negativeText(android.R.string.cancel)
                .show();
    }

}
