/*
 * Handles the positive button of the name dialog opened from showLocalPlaylistDialog: it creates a
 * MediaStore audio playlist and queues the chosen tracks into it. The name is read from the static
 * PlaylistDialogs.playlistNameField, so that field must point at this dialog's edit text when
 * onClick runs. Checks run in order: empty name, then a clash with PlaylistLoader's list, then
 * creation through the content resolver, and each failure shows an error dialog. On success a
 * message appears, and AddToPlaylistOnSubscribe writes the tracks on an IO thread while
 * PlaylistSubscriber gets the result on the main thread.
 */
package com.pelnetor.cloud.player.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;
import android.provider.MediaStore.Audio.Playlists;
import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.musicapps.musicplayer.hd.R;
import com.pelnetor.cloud.player.domain.model.localstore.MLocalPlaylist;
import com.pelnetor.cloud.player.loaders.PlaylistLoader;

import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

final class LocalPlaylistDialogCallback implements MaterialDialog.SingleButtonCallback {
    final Context context;
    final boolean isNew;
    final View view;
    final List tracks;
    final MLocalPlaylist existingPlaylist;

    LocalPlaylistDialogCallback(Context context, View view, List tracks) {
        this.context = context;
        this.isNew = true;
        this.view = view;
        this.tracks = tracks;
        this.existingPlaylist = null;
    }

    @Override
    public final void onClick(MaterialDialog dialog, DialogAction which) {
        if (which == DialogAction.POSITIVE) {
            // Because of trim, a name made only of spaces counts as empty.
            final String name = PlaylistDialogs.playlistNameField.getText().toString().trim();
            if (name.isEmpty()) {
                DialogUtils.showErrorDialog(context, R.string.dialog_invalid_playlist_title, R.string.dialog_invalid_playlist_message);
            } else {
                boolean existed = false;
                // The comparison is exact and case-sensitive, so Rock is not a clash with an
                // existing rock.
                for (MLocalPlaylist pl : PlaylistLoader.playlists(context)) {
                    if (pl.playlistName.equals(name)) {
                        existed = true;
                    }
                }

                if (existed) {
                    DialogUtils.showErrorDialog(context, R.string.dialog_playlist_existed_title, R.string.dialog_playlist_existed_message);
                } else {
                    if (isNew) {
                        final Context context = this.context;
                        long playlistId = -1;

                        if (name != null && name.length() > 0) {
                            // This second lookup asks MediaStore itself. If any row already has
                            // this name, the insert is skipped and playlistId stays -1, which
                            // leads to the failure dialog below.
                            Cursor cursor = context.getContentResolver().query(
                                    Playlists.EXTERNAL_CONTENT_URI, new String[] {
                                            BaseColumns._ID
                                    }, Playlists.NAME + "=?", new String[] {
                                            name
                                    }, null);
                            if (cursor != null && cursor.getCount() > 0) {
                                //The playlist name already existed
                                cursor.close();
                            } else {
                                ContentValues values = new ContentValues(1);
                                values.put(Playlists.NAME, name);
                                // insert returns null when no row is created, and playlistId then
                                // stays -1.
                                Uri uri = context.getContentResolver().insert(
                                        Playlists.EXTERNAL_CONTENT_URI, values);
                                if (uri == null) {
                                    if (cursor != null) {
                                        cursor.close();
                                    }
                                } else {
                                    if (cursor != null) {
                                        cursor.close();
                                    }
                                    // The new row's _ID is fetched by querying the name again, not
                                    // taken from the returned uri. If this query finds no row,
                                    // playlistId stays -1.
                                    cursor = context.getContentResolver().query(
                                            Playlists.EXTERNAL_CONTENT_URI, new String[] {
                                                    BaseColumns._ID
                                            }, Playlists.NAME + "=?", new String[] {
                                                    name
                                            }, null);
                                    if (cursor != null && cursor.moveToFirst()) {
                                        int id = cursor
                                                .getColumnIndex(BaseColumns._ID);
                                        playlistId = cursor.getLong(id);
                                        cursor.close();
                                    } else {
                                        if (cursor != null) {
                                            cursor.close();
                                        }
                                    }
                                }
                            }
                        }

                        // -1 marks every path that produced no playlist id: a name already in
                        // MediaStore, a failed insert or a failed lookup.
                        if (playlistId == -1) {
                            DialogUtils.showErrorDialog(context, R.string.dialog_playlist_failed_title, R.string.dialog_playlist_failed_message);
                        } else {
                            MLocalPlaylist playlist = new MLocalPlaylist();
                            playlist.playlistName = name;
                            playlist.id = playlistId;
                            // The message is shown before the tracks are written, so it appears
                            // even if the later add fails.
                            ActivityHelper.showMessage(
                                    view,
                                    String.format(
                                            context.getString(R.string.add_to_playlist_message),
                                            context.getResources().getQuantityString(R.plurals.numberOfSongs, tracks.size(), tracks.size()),
                                            playlist.playlistName)
                            );
                            // The add runs on the IO scheduler because it goes through the content
                            // resolver; only its result is delivered on the main thread.
                            Observable.create(new AddToPlaylistOnSubscribe(playlist.id, context, tracks))
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new PlaylistSubscriber());
                        }
                    } else {
                        final Context context = this.context;
                        final long playlistId = existingPlaylist.id;
                        ContentValues cv = new ContentValues();
                        cv.put(android.provider.MediaStore.Audio.Playlists.NAME, name);
                        final Uri uri = Playlists.EXTERNAL_CONTENT_URI;
                        String mSelection = Playlists._ID + "=?";
                        String[] mSelectionArgs = new String[]{
                                String.valueOf(playlistId)
                        };
                        context.getContentResolver().update(uri, cv, mSelection, mSelectionArgs);
                    }
                }
            }

            // After the positive button the dialog is dismissed whether the outcome was success or
            // an error dialog. Other buttons do nothing in this callback.
            dialog.dismiss();
        }
    }
}
