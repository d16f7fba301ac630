/*
 * Static builders, each of which configures a MaterialDialog, shows it at once and returns it so
 * the caller can keep or dismiss it. Texts come either from resources or from the caller's
 * strings. The only state is the public loadingDialog field: callers store the visible loading
 * dialog there, and dismissLoadingDialog clears the field and closes that dialog.
 */
package com.pelnetor.cloud.player.util;

import android.app.Activity;
import android.content.Context;

import com.afollestad.materialdialogs.MaterialDialog;
import com.musicapps.musicplayer.hd.R;
import com.pelnetor.cloud.player.domain.model.localstore.MLocalTrack;
import com.pelnetor.cloud.player.ui.customview.LoadingDialog;

/**
 * The app's message, settings, playlist-name and track-details dialogs, and the one loading
 * dialog shown while tags are written.
 */
public final class DialogUtils {

    /**
     * Only one loading dialog is tracked; storing a new one while another is set drops the
     * reference to the first.
     */
    public static LoadingDialog loadingDialog;

    private DialogUtils() {
    }

    /** A dialog with the given texts; a null button text or callback leaves it out. */
    public static MaterialDialog showDialog(Activity activity, String title, String content,
                                            String positiveText, String negativeText,
                                            MaterialDialog.SingleButtonCallback onPositive,
                                            MaterialDialog.SingleButtonCallback onNegative) {
        // Title and content are always set. Only the two buttons and their callbacks are optional,
        // and a callback given without its button text adds no button.
        MaterialDialog.Builder builder = new MaterialDialog.Builder(activity).title(title).content(content);
        if (positiveText != null) {
            builder.positiveText(positiveText);
        }
        if (negativeText != null) {
            builder.negativeText(negativeText);
        }
        if (onPositive != null) {
            builder.onPositive(onPositive);
        }
        if (onNegative != null) {
            builder.onNegative(onNegative);
        }
        return builder.show();
    }

    public static MaterialDialog showErrorDialog(Context context, int titleRes, int contentRes) {
        return new MaterialDialog.Builder(context)
                .title(titleRes)
                .content(contentRes)
                .positiveText(android.R.string.ok)
                .show();
    }

    /** Explains that the app needs a permission; the positive button runs onOpenSettings. */
    public static MaterialDialog showSettingsDialog(Activity activity,
                                                    MaterialDialog.SingleButtonCallback onOpenSettings) {
        return new MaterialDialog.Builder(activity)
                .title(R.string.failed_to_edit_tags)
                .content(R.string.open_settings_explain)
                .positiveText(R.string.open_settings)
                .negativeText(android.R.string.cancel)
                .onPositive(onOpenSettings)
                .show();
    }

    /** Asks for a playlist name in the playlist_name field; the positive button runs onCreate. */
    public static MaterialDialog showPlaylistNameDialog(Context context,
                                                        MaterialDialog.SingleButtonCallback onCreate) {
        return new MaterialDialog.Builder(context)
                .title(R.string.dialog_playlist_name_title)
                .customView(R.layout.dialog_playlist_name, true)
                .positiveText(android.R.string.ok)
                .negativeText(android.R.string.cancel)
                .onPositive(onCreate)
                .show();
    }

    public static MaterialDialog showTrackDetails(Activity activity, MLocalTrack track) {
        return new MaterialDialog.Builder(activity)
                .title(track.title)
                .content(activity.getString(R.string.track_details_format, track.artist, track.album,
                        TextFormatUtils.formatDurationMinutes(track.duration), track.localUrl))
                .positiveText(android.R.string.ok)
                .show();
    }

    public static void dismissLoadingDialog() {
        // The field is copied to a local and cleared first, so a second call made before the
        // posted dismiss runs finds null and does nothing.
        final LoadingDialog dialog = loadingDialog;
        if (dialog != null) {
            loadingDialog = null;
            // The dismiss is posted to the dialog's own view, so it runs on that view's UI thread
            // after any work already queued there, even when this method is called from another
            // thread.
            dialog.getWindow().getDecorView().post(new Runnable() {
                @Override
                public void run() {
                    dialog.dismiss();
                }
            });
        }
    }
}
