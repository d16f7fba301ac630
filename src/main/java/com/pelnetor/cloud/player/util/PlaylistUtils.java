/*
 * Deletes MediaStore playlists and builds the confirmation dialog for deleting a playlist.
 * deletePlaylists removes every given playlist row in a single delete call, then notifies on the
 * media root URI. showDeleteDialog builds the title and body from plural-aware labels given by
 * TextFormatUtils and hands them, with the caller's callback, to DialogUtils.
 */
package com.pelnetor.cloud.player.util;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.provider.MediaStore;

import com.afollestad.materialdialogs.MaterialDialog;
import com.musicapps.musicplayer.hd.R;
import com.pelnetor.cloud.player.domain.type.DeleteOptions;
import com.pelnetor.cloud.player.domain.PlaylistItem;
import com.pelnetor.cloud.player.domain.model.localstore.MLocalPlaylist;

import java.util.ArrayList;
import java.util.List;

public final class PlaylistUtils {

    /**
     * Delete and array of playlists
     *
     * @param context   current application context
     * @param playlists list of the playlists to delete
     */
    public static void deletePlaylists(Context context, List<MLocalPlaylist> playlists) {
        Uri uri = MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI;
        // Ids are written straight into the selection: ids 3, 7 and 9 give "_id IN (3,7,9)".
        StringBuilder where = new StringBuilder();
        where.append(MediaStore.MediaColumns._ID + " IN (");
        for (int i = 0; i < playlists.size(); i++) {
            where.append(playlists.get(i).id);
            // A comma follows every id except the last, so the list has no trailing comma.
            if (i < playlists.size() - 1) {
                where.append(",");
            }
        }
        where.append(")");

        // Selection args are null because the ids are already inlined in the where clause.
        context.getContentResolver().delete(uri, where.toString(), null);
        context.getContentResolver().notifyChange(Uri.parse("content://media"), null);
    }

    /**
     * Shows confirm delete playlists dialog
     *
     * @param activity        activity where the dialog is called from
     * @param selectedItems   playlist marked as selected that will be deleted
     */
    public static void showDeleteDialog(final Activity activity,
                                        final PlaylistItem selectedItems,
                                        MaterialDialog.SingleButtonCallback callback) {
        // The single item is wrapped in a list so the count-based labels and the title loop work
        // as for a multi-selection. The size is always 1 here, so the check below always passes.
        List<PlaylistItem> selections = new ArrayList<>();
        selections.add(selectedItems);

        String message = "";
        if (selections.size() > 0) {

            String quantityLabel = TextFormatUtils.getQuantityLabel(activity, selections.size(), DeleteOptions.PLAYLIST);

            String playlists = "";
            for (PlaylistItem playlistItem : selections) {
                // Each title is formatted through delete_dialog_element and appended in list
                // order.
                playlists = playlists + String.format(activity.getString(R.string.delete_dialog_element), playlistItem.getTitle());
            }
            message = message + String.format(activity.getString(R.string.delete_playlist_dialog_body), quantityLabel, playlists);
        }
        // The warning text is appended whether or not any playlist lines were added.
        message += activity.getString(R.string.delete_warning_dialog_body);
        // The title uses the same quantity label as the body, computed from the same selection
        // size.
        DialogUtils.showDialog(activity,
                String.format(activity.getString(R.string.delete_clear_dialog_title),
                        TextFormatUtils.getQuantityLabel(activity, selections.size(), DeleteOptions.PLAYLIST)),
                message, activity.getString(R.string.dialog_button_ok),
                activity.getString(R.string.dialog_button_cancel), callback, null);
    }
}
