/*
 * Robolectric tests of PathUtils against files and the media store. Tags are written to a
 * generated MP3 and read back through jaudiotagger field keys. A ringtone is set first with the
 * write-settings app op refused and then with it allowed. Deleting a track waits for the confirm
 * dialog. The ringtone and delete tests take the first track by title from the library that
 * MusicFolder.setUp installs.
 */
package com.pelnetor.cloud.player.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Process;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.pelnetor.cloud.player.domain.model.localstore.MLocalTrack;
import com.pelnetor.cloud.player.domain.type.DeleteOptions;
import com.pelnetor.cloud.player.loaders.MusicFolder;

import org.jaudiotagger.tag.FieldKey;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Collections;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PathUtilsTest {

    @Test
    public void tagsWrittenToTheFileAndReadBack() throws Exception {
        // The activity is only built, not set up: it serves as a context for the cache directory.
        Context context = Robolectric.buildActivity(FragmentActivity.class).get();
        File file = MusicFolder.write(new File(context.getCacheDir(), "song.mp3"),
                "Old", "Someone", "Album", "Rock", 1, 1999, false, 0);
        MLocalTrack track = new MLocalTrack();
        track.localUrl = file.getPath();
        track.title = "New title";
        track.artist = "New artist";
        track.album = "New album";
        track.genre = "Jazz";
        track.year = 2017;
        // The reads below expect disc 2 and track 5 from this one number, so the thousands go to
        // the disc number.
        track.trackNumber = 2005;
        track.comment = "";

        // A null result means the write succeeded; a failure comes back as a non-null value, as
        // the last check shows.
        assertNull(PathUtils.writeTags(context, track));
        assertEquals("New title", PathUtils.readTag(file.getPath(), FieldKey.TITLE));
        assertEquals("New artist", PathUtils.readTag(file.getPath(), FieldKey.ARTIST));
        assertEquals("2017", PathUtils.readTag(file.getPath(), FieldKey.YEAR));
        assertEquals("5", PathUtils.readTag(file.getPath(), FieldKey.TRACK));
        assertEquals("2", PathUtils.readTag(file.getPath(), FieldKey.DISC_NO));

        assertNull(PathUtils.writeTag(context, file.getPath(), FieldKey.LYRICS, "la la"));
        assertEquals("la la", PathUtils.readTag(file.getPath(), FieldKey.LYRICS));
        // Writing one field leaves the fields written earlier in place.
        assertEquals("New title", PathUtils.readTag(file.getPath(), FieldKey.TITLE));
        // a file that isn't there gives the failure back
        assertTrue(PathUtils.writeTag(context, file.getPath() + ".gone", FieldKey.TITLE, "x") != null);
    }

    @Test
    public void trackSetAsRingtoneOnceTheAppMayWriteSettings() throws Exception {
        MusicFolder.setUp();
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MLocalTrack track = firstTrack(activity);

        AppOpsManager appOps = (AppOpsManager) activity.getSystemService(Context.APP_OPS_SERVICE);
        // With the app op refused, the call opens the write-settings screen instead, and the
        // default ringtone stays unset.
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), activity.getPackageName(),
                AppOpsManager.MODE_ERRORED);
        PathUtils.setAsRingtone(activity, track, activity.getWindow().getDecorView());
        Intent asked = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, asked.getAction());
        assertNull(RingtoneManager.getActualDefaultRingtoneUri(activity, RingtoneManager.TYPE_RINGTONE));

        shadowOf(appOps).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), activity.getPackageName(),
                AppOpsManager.MODE_ALLOWED);
        PathUtils.setAsRingtone(activity, track, activity.getWindow().getDecorView());
        // Once the app op is allowed, the default ringtone becomes the track's media store URI,
        // built from its id, and its row is marked as a ringtone.
        Uri uri = Uri.withAppendedPath(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, String.valueOf(track.id));
        assertEquals(uri, RingtoneManager.getActualDefaultRingtoneUri(activity, RingtoneManager.TYPE_RINGTONE));
        // Try-with-resources closes the cursor even when an assertion inside it fails.
        try (Cursor cursor = activity.getContentResolver().query(uri,
                new String[] {MediaStore.Audio.Media.IS_RINGTONE}, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals(1, cursor.getInt(0));
        }
    }

    @Test
    public void tracksDeletedFromTheLibraryAfterTheDialogIsConfirmed() throws Exception {
        MusicFolder.setUp();
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MLocalTrack track = firstTrack(activity);

        // This call only shows the confirm dialog; the file stays until the dialog's positive
        // button is clicked.
        PathUtils.deleteItems(activity, DeleteOptions.TRACKS, Collections.singletonList(track));
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(new File(track.localUrl).exists());
        dialog.getActionButton(DialogAction.POSITIVE).performClick();

        // Confirming removes both the file and the track's media store row.
        assertFalse(new File(track.localUrl).exists());
        try (Cursor cursor = activity.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                null, MediaStore.Audio.Media._ID + "=?", new String[] {String.valueOf(track.id)}, null)) {
            assertEquals(0, cursor.getCount());
        }
    }

    private static MLocalTrack firstTrack(Context context) {
        // Rows are sorted by title, so the first row is the first track by title; columns come
        // back in projection order: id, path, title.
        try (Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[] {MediaStore.Audio.Media._ID, MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.TITLE},
                null, null, MediaStore.Audio.Media.TITLE)) {
            cursor.moveToFirst();
            MLocalTrack track = new MLocalTrack();
            track.id = cursor.getLong(0);
            track.localUrl = cursor.getString(1);
            track.title = cursor.getString(2);
            return track;
        }
    }
}
