package com.pelnetor.cloud.player.util;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.musicapps.musicplayer.hd.R;
import com.pelnetor.cloud.player.domain.model.localstore.MLocalTrack;

import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.tag.FieldKey;
import org.jaudiotagger.tag.Tag;

import java.io.File;
import java.util.List;

/**
 * Jobs on the audio files themselves: deleting tracks, setting one as ringtone, reading and
 * writing tags (jaudiotagger).
 */
public final class PathUtils {

    private PathUtils() { }

    /**
     * Asks, then deletes the tracks' files and their media store rows.
     *
     * @param option the kind of item, for the quantity label (a {@code DeleteOptions} constant)
     */
    public static void deleteItems(final FragmentActivity activity, int option, final List<MLocalTrack> tracks) {
        String label = tracks.size() + " " + TextFormatUtils.getQuantityLabel(activity, tracks.size(), option);
        new MaterialDialog.Builder(activity)
                .content(activity.getString(R.string.delete_tracks_dialog_content, label))
                .positiveText(android.R.string.ok)
                .negativeText(android.R.string.cancel)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        removeTracks(activity, tracks);
                    }
                })
                .show();
    }

    private static void removeTracks(Context context, List<MLocalTrack> tracks) {
        StringBuilder placeholders = new StringBuilder();
        String[] ids = new String[tracks.size()];
        for (int i = 0; i < tracks.size(); i++) {
            new File(tracks.get(i).localUrl).delete();
            placeholders.append(i == 0 ? "?" : ",?");
            ids[i] = String.valueOf(tracks.get(i).id);
        }
        context.getContentResolver().delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                MediaStore.Audio.Media._ID + " IN (" + placeholders + ")", ids);
        context.getContentResolver().notifyChange(Uri.parse("content://media"), null);
    }

    /**
     * Makes the track the phone's ringtone. Where the app may not change system settings yet, it
     * opens the screen that grants this instead.
     */
    public static void setAsRingtone(FragmentActivity activity, MLocalTrack track, View anchor) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.System.canWrite(activity)) {
            activity.startActivity(new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS,
                    Uri.parse("package:" + activity.getPackageName())));
            return;
        }
        Uri uri = Uri.withAppendedPath(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, String.valueOf(track.id));
        ContentValues values = new ContentValues();
        values.put(MediaStore.Audio.Media.IS_RINGTONE, 1);
        activity.getContentResolver().update(uri, values, null, null);
        RingtoneManager.setActualDefaultRingtoneUri(activity, RingtoneManager.TYPE_RINGTONE, uri);
        ActivityHelper.showMessage(anchor, activity.getString(R.string.ringtone_set_message, track.title));
    }

    /** The tag's first value for the key, or null if the file or tag can't be read. */
    public static String readTag(String path, FieldKey key) {
        try {
            Tag tag = AudioFileIO.read(new File(path)).getTag();
            return tag != null ? tag.getFirst(key) : null;
        } catch (Exception e) {
            return null;
        }
    }

    /** Writes one tag field (an empty value removes it); returns null on success, else the failure. */
    public static Exception writeTag(Context context, String path, FieldKey key, String value) {
        try {
            AudioFile audioFile = AudioFileIO.read(new File(path));
            Tag tag = audioFile.getTagOrCreateAndSetDefault();
            if (TextUtils.isEmpty(value)) {
                tag.deleteField(key);
            } else {
                tag.setField(key, value);
            }
            audioFile.commit();
            MediaScannerConnection.scanFile(context, new String[] {path}, null, null);
            return null;
        } catch (Exception e) {
            return e;
        }
    }

    /**
     * Writes the track's fields into its file's tag (its track number is disc * 1000 + track);
     * returns null on success, else the failure.
     */
    public static Exception writeTags(Context context, MLocalTrack track) {
        try {
            AudioFile audioFile = AudioFileIO.read(new File(track.localUrl));
            Tag tag = audioFile.getTagOrCreateAndSetDefault();
            setField(tag, FieldKey.TITLE, track.title);
            setField(tag, FieldKey.ARTIST, track.artist);
            setField(tag, FieldKey.ALBUM, track.album);
            setField(tag, FieldKey.GENRE, track.genre);
            setField(tag, FieldKey.COMPOSER, track.composer);
            setField(tag, FieldKey.COMMENT, track.comment);
            setField(tag, FieldKey.YEAR, track.year != 0 ? String.valueOf(track.year) : null);
            setField(tag, FieldKey.TRACK, track.trackNumber % 1000 != 0 ? String.valueOf(track.trackNumber % 1000) : null);
            setField(tag, FieldKey.DISC_NO, track.trackNumber / 1000 != 0 ? String.valueOf(track.trackNumber / 1000) : null);
            audioFile.commit();
            MediaScannerConnection.scanFile(context, new String[] {track.localUrl}, null, null);
            return null;
        } catch (Exception e) {
            return e;
        }
    }

    /** Writes a value given; an empty one leaves the field in the file as it is. */
    private static void setField(Tag tag, FieldKey key, String value) throws Exception {
        if (!TextUtils.isEmpty(value)) {
            tag.setField(key, value);
        }
    }
}
