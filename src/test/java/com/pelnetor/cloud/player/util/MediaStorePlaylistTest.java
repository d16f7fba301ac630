/*
 * Drives the add-to-playlist dialog twice against the MusicFolder library: first a new playlist
 * "Mine" is created with two tracks, then the same playlist is picked for a third track. The
 * result is read back through the playlist loaders. One track is then removed and the playlist
 * deleted, and each step is checked through the same loaders.
 */
package com.pelnetor.cloud.player.util;

import static com.pelnetor.cloud.player.loaders.MusicFolder.titles;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.pelnetor.cloud.player.domain.model.localstore.MLocalPlaylist;
import com.pelnetor.cloud.player.domain.model.localstore.MLocalTrack;
import com.pelnetor.cloud.player.glide.AlbumArtUri;
import com.pelnetor.cloud.player.loaders.MusicFolder;
import com.pelnetor.cloud.player.loaders.PlaylistLoader;
import com.pelnetor.cloud.player.loaders.PlaylistTracks;
import com.pelnetor.cloud.player.loaders.TrackLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

import rx.plugins.RxJavaHooks;
import rx.schedulers.Schedulers;

@RunWith(RobolectricTestRunner.class)
public class MediaStorePlaylistTest {

    @Test
    public void playlistCreatedFilledInOrderTrimmedAndDeleted() throws Exception {
        final Context context = RuntimeEnvironment.getApplication();
        MusicFolder.setUp();
        // The add-to-playlist dialog: a new playlist named, then the existing one picked
        RxJavaHooks.setOnIOScheduler(scheduler -> Schedulers.immediate());
        final FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PlaylistDialogs.showLocalPlaylistDialog(activity, activity.getWindow().getDecorView(),
                Arrays.asList(track(context, "Delta"), track(context, "Alpha")));
        // Entry 0 asks for a new playlist, whose name field is filled next; in the second dialog,
        // entry 1 is the existing "Mine".
        pick(0);
        PlaylistDialogs.playlistNameField.setText("Mine");
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        PlaylistDialogs.showLocalPlaylistDialog(activity, activity.getWindow().getDecorView(),
                Arrays.asList(track(context, "Charlie")));
        pick(1);
        shadowOf(Looper.getMainLooper()).idle();
        // RxJava hooks are global, so they are reset before the checks and for later tests.
        RxJavaHooks.reset();

        final List<MLocalPlaylist> playlists = PlaylistLoader.playlists(context);
        assertEquals(1, playlists.size());
        final long id = playlists.get(0).id;
        assertEquals("Mine", playlists.get(0).playlistName);
        // Two tracks come from the first dialog and one from the second, kept in the order they
        // were added.
        assertEquals(3, playlists.get(0).tracksCount);
        assertEquals(AlbumArtUri.forAlbum(track(context, "Delta").albumId).toString(), playlists.get(0).artworkUrls.get(0));
        assertArrayEquals(new String[]{"Delta", "Alpha", "Charlie"}, titles(PlaylistTracks.tracksForPlaylist(context, id)));

        assertEquals(1, PlaylistTracks.removeTrackFromPlaylist(context, id, track(context, "Alpha").id));
        assertArrayEquals(new String[]{"Delta", "Charlie"}, titles(PlaylistTracks.tracksForPlaylist(context, id)));

        PlaylistUtils.deletePlaylists(context, playlists);
        assertTrue(PlaylistLoader.playlists(context).isEmpty());
    }

    private static void pick(final int item) {
        final MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        // Calls the list's selection callback directly for the given index, with a fresh view and
        // empty text, in place of a tap on that row.
        dialog.onItemSelected(dialog, new View(dialog.getContext()), item, "", false);
    }

    private static MLocalTrack track(final Context context, final String title) {
        // Scans every track for an exact title match, and fails with the missing title rather than
        // returning null.
        for (MLocalTrack track : TrackLoader.allTracks(context)) {
            if (track.title.equals(title)) {
                return track;
            }
        }
        throw new AssertionError(title);
    }
}
