/*
 * Robolectric test of the tag editor on the music folder's "Charlie" track. It reads the track's
 * id and path from the media store, opens the editor with that id and checks the form shows the
 * file's tags. It then drives three saves in order: a blank title that is refused with a dialog, a
 * write against a file made unreadable that puts an error on the title field, and a write after
 * the bytes are restored that finishes the editor. Each outcome is checked by reading tags back
 * from the file on disk with PathUtils.readTag.
 */
package com.pelnetor.cloud.player.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.EditText;

import com.afollestad.materialdialogs.MaterialDialog;
import com.musicapps.musicplayer.hd.R;
import com.pelnetor.cloud.player.loaders.MusicFolder;
import com.pelnetor.cloud.player.util.PathUtils;

import org.jaudiotagger.tag.FieldKey;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.nio.file.Files;
import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
public class TagEditorActivityTest {

    @Test
    public void tagsShownSavedToTheFileAnEmptyTitleRefusedAndAFailedWriteShown() throws Exception {
        // Must run before any click in this test, since every save below is driven by
        // performClick.
        ScreenHost.enableClicks();
        MusicFolder.setUp();
        long id;
        String path;
        // The activity is built without setup only to borrow a content resolver. If no row is
        // titled Charlie, moveToFirst returns false and getLong throws.
        try (Cursor cursor = Robolectric.buildActivity(TagEditorActivity.class).get().getContentResolver()
                .query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[] {MediaStore.Audio.Media._ID,
                        MediaStore.Audio.Media.DATA}, MediaStore.Audio.Media.TITLE + "='Charlie'", null, null)) {
            cursor.moveToFirst();
            id = cursor.getLong(0);
            path = cursor.getString(1);
        }
        // The editor loads the track named by this media-store id, so the fields below come from
        // that row's file.
        Intent intent = new Intent().putExtra("BUNDLE_TRACK_ID", id);
        TagEditorActivity activity = Robolectric.buildActivity(TagEditorActivity.class, intent).setup().get();
        assertEquals("Charlie", field(activity, R.id.edit_tag_title));
        assertEquals("Bob", field(activity, R.id.edit_tag_artist));
        assertEquals("Mixed", field(activity, R.id.edit_tag_album));
        assertEquals("2005", field(activity, R.id.edit_tag_year));
        assertEquals("1", field(activity, R.id.edit_tag_track));

        ((EditText) activity.findViewById(R.id.edit_tag_title)).setText(" ");
        activity.findViewById(R.id.btn_save).performClick();
        MaterialDialog refused = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.dialog_invalid_title_title), refused.getTitleView().getText().toString());
        // The file still holds the old title, which proves the refusal happened before any write.
        assertEquals("Charlie", PathUtils.readTag(path, FieldKey.TITLE));

        shadowOf(Looper.getMainLooper()).idle(); // the button takes taps again
        ((EditText) activity.findViewById(R.id.edit_tag_title)).setText("Charlie 2");
        ((EditText) activity.findViewById(R.id.edit_tag_cd)).setText("2");
        ((EditText) activity.findViewById(R.id.edit_tag_comment)).setText("live");
        // The real bytes are kept so the file can be restored for the last, successful save.
        byte[] mp3 = Files.readAllBytes(Paths.get(path));
        Files.write(Paths.get(path), "not audio".getBytes()); // the write fails: the error shows on the title
        activity.findViewById(R.id.btn_save).performClick();
        EditText titleField = activity.findViewById(R.id.edit_tag_title);
        // The write runs off the main thread. Polls up to 100 × 50 ms, about five seconds, idling
        // the looper each time until the error is posted.
        for (int i = 0; i < 100 && titleField.getError() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(activity.getString(R.string.edit_tags_error_message), String.valueOf(titleField.getError()));
        // A failed write leaves the editor open with focus on the title, so the edits can be
        // retried.
        assertTrue(titleField.isFocused());
        assertFalse(activity.isFinishing());

        Files.write(Paths.get(path), mp3);
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.btn_save).performClick();
        // Same bounded poll as above, this time until the successful save finishes the activity.
        for (int i = 0; i < 100 && !activity.isFinishing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(activity.isFinishing());
        assertEquals("Charlie 2", PathUtils.readTag(path, FieldKey.TITLE));
        assertEquals("2", PathUtils.readTag(path, FieldKey.DISC_NO));
        // The track field was left at "1" in the form, so the saved file keeps it.
        assertEquals("1", PathUtils.readTag(path, FieldKey.TRACK));
        assertEquals("live", PathUtils.readTag(path, FieldKey.COMMENT));
        assertEquals("Jazz", PathUtils.readTag(path, FieldKey.GENRE)); // the form shows no genre: the file keeps its own
        assertFalse(ShadowDialog.getLatestDialog().isShowing()); // the loading dialog, dismissed
    }

    /**
     * Returns the current text of the EditText with the given id as a String.
     */
    private static String field(TagEditorActivity activity, int id) {
        return ((EditText) activity.findViewById(id)).getText().toString();
    }
}
