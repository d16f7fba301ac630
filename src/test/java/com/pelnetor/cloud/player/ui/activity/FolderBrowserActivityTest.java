/*
 * Robolectric tests of the folder browser over four tracks written into a Music folder under
 * external storage and scanned by the media provider that setUp creates. Each test launches the
 * browser at the storage root and taps rows through the recycler view. It waits with settle() so a
 * folder's loaded contents reach the list before rows() reads them. The first test walks down the
 * tree and back up until the screen finishes. The second checks what a folder's menu, a file tap
 * and the floating button leave in the shared QueueManager queue.
 */
package com.pelnetor.cloud.player.ui.activity;

import static com.pelnetor.cloud.player.ui.activity.ScreenHost.idle;
import static com.pelnetor.cloud.player.ui.activity.ScreenHost.launch;
import static com.pelnetor.cloud.player.ui.activity.ScreenHost.playing;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.android.providers.media.MediaProvider;
import com.musicapps.musicplayer.hd.R;
import com.pelnetor.cloud.player.audio.QueueManager;
import com.pelnetor.cloud.player.loaders.MusicFolder;
import com.pelnetor.cloud.player.service.SessionHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The folder browser over the music folder that the media-provider stand-in scans.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {SessionHost.Session.class, SessionHost.Controller.class, SessionHost.Controls.class})
public class FolderBrowserActivityTest {
    private FolderBrowserActivity folders;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        // The browser starts at external storage's root, which Robolectric keeps apart from its
        // Music folder: the music is written under the root and scanned from there.
        File music = new File(Environment.getExternalStorageDirectory(), "Music");
        // Two tracks by Ann in folder First (Rock, 2001) and two in Mixed by Bob and Cid (Jazz,
        // 2005); the folder and title checks below depend on these names.
        MusicFolder.write(new File(music, "First/01 Alpha.mp3"), "Alpha", "Ann", "First", "Rock", 1, 2001, false, 2);
        MusicFolder.write(new File(music, "First/02 Bravo.mp3"), "Bravo", "Ann", "First", "Rock", 2, 2001, false, 4);
        MusicFolder.write(new File(music, "Mixed/01 Charlie.mp3"), "Charlie", "Bob", "Mixed", "Jazz", 1, 2005, false, 1);
        MusicFolder.write(new File(music, "Mixed/02 Delta.mp3"), "Delta", "Cid", "Mixed", "Jazz", 2, 2005, false, 3);
        // The property is set only around the provider's setup and cleared right after, so it
        // applies to that setup and does not carry over into later code that reads system
        // properties.
        System.setProperty("media.folder", music.getPath());
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        System.clearProperty("media.folder");
        // Re-enables ButterKnife's debounced clicks and binds MusicService before the browser
        // launches, so the playback taps below have a service to reach.
        ScreenHost.setUp();
        folders = launch(FolderBrowserActivity.class, null);
        list = folders.findViewById(R.id.recycler);
        // Waits for the root listing before any test reads rows.
        settle();
    }

    // Sleeps first so work running off the main thread can finish, then runs the main looper so
    // the results it posted are applied to the list.
    private static void settle() throws InterruptedException {
        Thread.sleep(300);
        idle();
    }

    /** The header row's label, then the rows' titles. */
    private List<String> rows() {
        List<String> titles = new ArrayList<>();
        // Every position must already have a laid-out view holder, or
        // findViewHolderForAdapterPosition gives null and the chained call throws
        // NullPointerException; the listings here have at most three rows.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            titles.add(((TextView) list.findViewHolderForAdapterPosition(i).itemView
                    .findViewById(R.id.item_file_title)).getText().toString());
        }
        return titles;
    }

    private View row(int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void browsesFoldersUpToTheRoot() throws Exception {
        // At the root, row 0 is the header saying no level is above, and row 1 is the Music
        // folder.
        assertEquals(Arrays.asList("Root folder reached", "Music"), rows());
        row(1).performClick();
        folders.onBackPressed(); // up again before Music's load is shown: only the root's rows
        settle();
        assertEquals(Arrays.asList("Root folder reached", "Music"), rows());
        row(1).performClick();
        settle();
        // Music lists the header naming the folder, then its two subfolders, so row 2 is Mixed.
        assertEquals(Arrays.asList("... Music", "First", "Mixed"), rows());
        row(2).performClick();
        settle();
        assertEquals(Arrays.asList("... Mixed", "Charlie", "Delta"), rows());

        ((android.view.ViewGroup) row(0)).getChildAt(0).performClick();
        settle();
        assertEquals(Arrays.asList("... Music", "First", "Mixed"), rows());
        folders.onBackPressed();
        settle();
        assertEquals("Root folder reached", rows().get(0));
        // Back at the root leaves the screen instead of going up.
        folders.onBackPressed();
        assertTrue(folders.isFinishing());
    }

    @Test
    public void playsAFileWithItsFolderAndAllUnderAFolder() throws Exception {
        // Opens Music, whose row 2 is Mixed; that row's menu button opens the bottom sheet.
        row(1).performClick();
        settle();
        row(2).findViewById(R.id.ib_menu).performClick();
        idle();
        assertTrue(folders.getBottomSheetLayout().b());
        // the folder's menu acts on the tracks under it: add to queue
        ScreenHost.tapMenuItem(folders.getBottomSheetLayout(), R.id.action_add_to_playing_queue);
        idle();
        // Both of Mixed's tracks were appended, in folder order.
        assertEquals(Arrays.asList("Charlie", "Delta"), ScreenHost.titles(QueueManager.getInstance().queue));
        assertFalse(folders.getBottomSheetLayout().b());

        // Row 1 opens First, whose row 2 is Bravo; tapping it plays Bravo, sets the queue to
        // First's two tracks and names the queue after that folder.
        row(1).performClick();
        settle();
        row(2).performClick();
        assertEquals("Bravo", playing());
        assertEquals(2, QueueManager.getInstance().queue.size());
        assertEquals("First", QueueManager.getInstance().playingFromTitle);

        // After the floating button the queue still holds only First's two tracks, and Charlie
        // from Mixed, queued earlier, is not among them.
        folders.findViewById(R.id.fab).performClick();
        List<String> queued = new ArrayList<>();
        for (android.support.v4.media.MediaMetadataCompat track : QueueManager.getInstance().queue) {
            queued.add(String.valueOf(track.getDescription().getTitle()));
        }
        assertEquals(2, queued.size());
        assertFalse(queued.contains("Charlie"));
    }

}
