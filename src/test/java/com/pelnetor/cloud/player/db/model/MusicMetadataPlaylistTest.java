/*
 * Checks the playlists kept in the app database. setUp creates the automatic playlists before each
 * test. The first test drives TrackMenu.handlePlaylistMenuItem to make a playlist named in a
 * dialog, add to it and remove one track, then deletes the playlist. The second checks that a
 * repeated prePopulate adds nothing and that recently and most played tracks are recorded and
 * counted.
 */
package com.pelnetor.cloud.player.db.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.media.MediaMetadataCompat;
import android.view.View;
import android.widget.EditText;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.musicapps.musicplayer.hd.R;
import com.pelnetor.cloud.player.ui.menu.TrackMenu;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

import rx.plugins.RxJavaHooks;
import rx.schedulers.Schedulers;

@RunWith(RobolectricTestRunner.class)
public class MusicMetadataPlaylistTest {
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // as SplashActivity does
        MusicMetadataPlaylist.prePopulate(context);
    }

    /**
     * Tracks are told apart by the media id, so saving the same id again counts as a second play
     * of one track.
     */
    private static MediaMetadataCompat track(String id, String title) {
        return new MediaMetadataCompat.Builder()
                .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, id)
                .putString(MediaMetadataCompat.METADATA_KEY_TITLE, title)
                .putLong(MediaMetadataCompat.METADATA_KEY_DURATION, 1000L)
                .putString("resource_from", "local")
                .build();
    }

    /** Through the track menu's "add to playlist" (a new playlist named in the dialog, then the existing one) and "delete". */
    @Test
    public void dbPlaylistCreatedFilledTrimmedAndDeleted() {
        // Work scheduled on new threads runs at once on the calling thread, so the database writes
        // have finished when each menu call returns; reset below puts the default back.
        RxJavaHooks.setOnNewThreadScheduler(scheduler -> Schedulers.immediate());
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Passes -1 where the delete call below passes the playlist's id.
        TrackMenu.handlePlaylistMenuItem(activity, new RoboMenuItem(R.id.action_add_to_playlist),
                Arrays.asList(track("11", "Song 11"), track("12", "Song 12")), -1);
        // Item 0 of the playlist chooser leads to the dialog that names a new playlist.
        pick(0);
        MaterialDialog name = (MaterialDialog) ShadowDialog.getLatestDialog();
        ((EditText) name.getCustomView().findViewById(R.id.playlist_name)).setText("Road trip");
        name.getActionButton(DialogAction.POSITIVE).performClick();
        // Runs what the dialog posted to the main thread, so the playlist exists before the next
        // menu call.
        shadowOf(Looper.getMainLooper()).idle();
        TrackMenu.handlePlaylistMenuItem(activity, new RoboMenuItem(R.id.action_add_to_playlist),
                Arrays.asList(track("13", "Song 13")), -1);
        // Item 1 is the playlist just made, after the new-playlist entry at 0.
        pick(1);
        shadowOf(Looper.getMainLooper()).idle();
        RxJavaHooks.reset();

        // Only the one user playlist is counted; getPlaylists leaves out the automatic ones that
        // getAll includes.
        assertEquals(1, MusicMetadataPlaylist.getPlaylists().size());
        long id = MusicMetadataPlaylist.getPlaylists().get(0).getId();
        assertEquals("Road trip", MusicMetadataPlaylist.getById(id).playlistName);
        // Two tracks added, then one more, give 3.
        assertEquals(3, MusicMetadataPlaylist.getById(id).tracksCount);

        // Removing track 12 leaves the other two in the order they were added.
        TrackMenu.handlePlaylistMenuItem(activity, new RoboMenuItem(R.id.action_delete),
                Arrays.asList(track("12", "Song 12")), id);
        List<MusicMetadata> items = MusicMetadataPlaylist.getById(id).getItems();
        assertEquals(2, items.size());
        assertEquals("Song 11", items.get(0).getTitle());
        assertEquals("Song 13", items.get(1).getTitle());
        // The 1000 ms set by track() comes back from the database.
        assertEquals(1000L, items.get(1).duration);

        // as the playlist menu's delete confirmation does
        MusicMetadataPlaylist.getById(id).delete();
        assertTrue(MusicMetadataPlaylist.getPlaylists().isEmpty());
    }

    private static void pick(int item) {
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        // Calls the list callback directly, as a tap on that row would; the view and the empty
        // text only fill its parameters.
        dialog.onItemSelected(dialog, new View(dialog.getContext()), item, "", false);
    }

    @Test
    public void autoPlaylistsCreatedOnceAndPlaysCounted() {
        assertEquals(5, MusicMetadataPlaylist.getAll().size());
        MusicMetadataPlaylist.prePopulate(context);
        // The second prePopulate finds the five automatic playlists and adds none.
        assertEquals(5, MusicMetadataPlaylist.getAll().size());

        MusicMetadataPlaylist.saveToRecentlyPlayedTrack(track("1", "One"));
        MusicMetadataPlaylist.saveToMostPlayedTrack(track("1", "One"));
        MusicMetadataPlaylist.saveToRecentlyPlayedTrack(track("2", "Two"));
        MusicMetadataPlaylist.saveToMostPlayedTrack(track("2", "Two"));
        MusicMetadataPlaylist.saveToMostPlayedTrack(track("2", "Two"));
        List<MusicMetadata> mostPlayed = MusicMetadataPlaylist.getMostlyPlayedTracks();
        assertEquals(2, mostPlayed.size());
        // Sorted by play count: track 2, played twice, comes before track 1.
        assertEquals("2", mostPlayed.get(0).mediaID);
        assertEquals(2, mostPlayed.get(0).playbackCount);
        assertEquals(2, MusicMetadataPlaylist.getRecentlyPlayedTracks().size());
    }
}
