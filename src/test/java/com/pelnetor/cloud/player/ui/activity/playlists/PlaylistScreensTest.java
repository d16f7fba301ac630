/*
 * Robolectric tests of the playlists tab and a stored playlist's detail screen on the music folder
 * and MusicService. setUp sorts tracks by title and stores two kinds of playlist. "Road" is a
 * database playlist holding the second and third tracks, and "Mine" is a media-store playlist
 * holding the fourth. The tests read the tab's rows, use the row menus to queue and delete, check
 * that rebuilding the tab's view does not add content observers, and drive the detail screen
 * through playing, shuffle, favourite, delete and a bus event for another playlist. The shared
 * helpers tap, dialog, queued and idle come from MusicLibraryTest.
 */
package com.pelnetor.cloud.player.ui.activity.playlists;

import static com.pelnetor.cloud.player.ui.activity.MusicLibraryTest.dialog;
import static com.pelnetor.cloud.player.ui.activity.MusicLibraryTest.idle;
import static com.pelnetor.cloud.player.ui.activity.MusicLibraryTest.queued;
import static com.pelnetor.cloud.player.ui.activity.MusicLibraryTest.tap;
import static com.pelnetor.cloud.player.ui.activity.ScreenHost.playing;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.hwangjr.rxbus.RxBus;
import com.musicapps.musicplayer.hd.R;
import com.pelnetor.cloud.player.audio.QueueManager;
import com.pelnetor.cloud.player.db.model.MusicMetadata;
import com.pelnetor.cloud.player.db.model.MusicMetadataPlaylist;
import com.pelnetor.cloud.player.domain.model.localstore.MLocalPlaylist;
import com.pelnetor.cloud.player.domain.model.localstore.MLocalTrack;
import com.pelnetor.cloud.player.loaders.PlaylistLoader;
import com.pelnetor.cloud.player.loaders.TrackLoader;
import com.pelnetor.cloud.player.service.SessionHost;
import com.pelnetor.cloud.player.settings.AppSettings;
import com.pelnetor.cloud.player.ui.activity.MusicLibraryActivity;
import com.pelnetor.cloud.player.ui.activity.MusicLibraryTest;
import com.pelnetor.cloud.player.ui.adapter.library.PlaylistsAdapter;
import com.pelnetor.cloud.player.ui.fragment.library.PlaylistsFragment;
import com.pelnetor.cloud.player.util.MetadataUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The playlists tab and a stored playlist's screen, on the music folder and MusicService.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {SessionHost.Session.class, SessionHost.Controller.class, SessionHost.Controls.class})
public class PlaylistScreensTest {
    private final MusicLibraryTest library = new MusicLibraryTest();
    private final android.app.Application app = library.app;

    @Before
    public void setUp() throws Exception {
        // Prepares the library and service first, since the track list and the playlists below
        // depend on the music folder.
        library.setUp();
        // Title order makes tracks Alpha, Bravo, Charlie, Delta, so subList(1, 3) is Bravo and
        // Charlie, and get(3) is Delta.
        AppSettings.getInstance().trackSortOrder = "title";
        List<MLocalTrack> tracks = TrackLoader.allTracks(app);
        MusicMetadataPlaylist playlist = new MusicMetadataPlaylist();
        playlist.playlistName = "Road";
        // The playlist row is saved before its tracks, so each track row can point to it.
        playlist.save();
        for (android.support.v4.media.MediaMetadataCompat track : MetadataUtils.toMetadataList(tracks.subList(1, 3))) {
            MusicMetadata row = MusicMetadata.create(track);
            row.playlist = playlist;
            row.save();
        }
        ContentValues name = new ContentValues();
        name.put(MediaStore.Audio.Playlists.NAME, "Mine");
        // The insert returns the new playlist's URI; its last path segment is the id used for the
        // members URI.
        long mine = Long.parseLong(app.getContentResolver()
                .insert(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, name).getLastPathSegment());
        ContentValues member = new ContentValues();
        member.put(MediaStore.Audio.Playlists.Members.AUDIO_ID, tracks.get(3).id);
        // Play order 0 makes Delta the first and only member of Mine.
        member.put(MediaStore.Audio.Playlists.Members.PLAY_ORDER, 0);
        app.getContentResolver().insert(MediaStore.Audio.Playlists.Members.getContentUri("external", mine), member);
    }

    @Test
    public void playlistsTabListsAutoStoredAndMediaStorePlaylistsWithTheirMenus() throws Exception {
        // Opens the library on its playlists tab.
        AppSettings.getInstance().startPage = "Playlist";
        MusicLibraryActivity activity = library.open();
        PlaylistsFragment tab = null;
        // Keeps the last PlaylistsFragment found. If none is attached, tab stays null and the next
        // step fails.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof PlaylistsFragment) tab = (PlaylistsFragment) fragment;
        }
        PlaylistsAdapter rows = ReflectionHelpers.getField(tab, "playlistsAdapter");
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            shown.add(rows.getPlaylistItem(i).getTitle() + ": " + rows.getPlaylistItem(i).getSubtitle());
        }
        // Three built-in playlists come first, then Road and Mine. One member gives the singular
        // "1 song".
        assertEquals(Arrays.asList(
                MusicMetadataPlaylist.getMostPlayedPlaylist().getTitle() + ": 0 songs",
                MusicMetadataPlaylist.getRecentlyPlayedPlaylist().getTitle() + ": 0 songs",
                MusicMetadataPlaylist.getFavoritePlaylist().getTitle() + ": 0 songs",
                "Road: 2 songs", "Mine: 1 song"), shown);

        // Road is queued to play next and Mine is added to the end, giving Bravo, Charlie, then
        // Delta.
        tab.onMenuClick(3);
        tap(activity, R.id.action_play_next);
        idle();
        tab.onMenuClick(4);
        tap(activity, R.id.action_add_to_playing_queue);
        idle();
        assertArrayEquals(new String[]{"Bravo", "Charlie", "Delta"}, queued());

        // Row 4 is deleted before row 3, so Road stays at index 3 whether or not the list reloads
        // between the two deletions.
        tab.onMenuClick(4);
        tap(activity, R.id.action_delete);
        dialog().getActionButton(DialogAction.POSITIVE).performClick();
        tab.onMenuClick(3);
        tap(activity, R.id.action_delete);
        dialog().getActionButton(DialogAction.POSITIVE).performClick();
        idle();
        // Both stores must be empty: the media store for Mine and the database for Road.
        assertTrue(PlaylistLoader.playlists(app).isEmpty());
        assertTrue(MusicMetadataPlaylist.getPlaylists().isEmpty());
    }

    @Test
    public void playlistsTabWatchesTheLibraryOnceAfterItsViewIsRebuilt() throws Exception {
        PlaylistsActivity playlists = Robolectric.buildActivity(PlaylistsActivity.class).setup().get();
        idle();
        Fragment tab = playlists.getSupportFragmentManager().findFragmentById(R.id.container);
        // The observer count on the media URI is recorded before the fragment's view is torn down
        // and rebuilt.
        int watchers = shadowOf(playlists.getContentResolver())
                .getContentObservers(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI).size();
        playlists.getSupportFragmentManager().beginTransaction().detach(tab).commitNow();
        playlists.getSupportFragmentManager().beginTransaction().attach(tab).commitNow();
        idle();
        // An unchanged count means the rebuilt view registered its watcher without leaving the old
        // one behind.
        assertEquals(watchers, shadowOf(playlists.getContentResolver())
                .getContentObservers(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI).size());
    }

    @Test
    public void aStoredPlaylistsScreenPlaysAndEditsItsTracks() throws Exception {
        PlaylistsActivity playlists = Robolectric.buildActivity(PlaylistsActivity.class).setup().get();
        idle();
        // The fragment's recyclerView field holds a wrapper whose own recyclerView field is the
        // real list.
        RecyclerView rows = ReflectionHelpers.getField(ReflectionHelpers.getField(
                playlists.getSupportFragmentManager().findFragmentById(R.id.container), "recyclerView"), "recyclerView");
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView title = rows.getChildAt(i).findViewById(R.id.tv_title);
            // Clicks the row whose title reads exactly "Road", which starts the detail screen
            // checked below.
            if (title != null && "Road".contentEquals(title.getText())) rows.getChildAt(i).performClick();
        }
        Intent opened = shadowOf(playlists).getNextStartedActivity();
        org.robolectric.android.controller.ActivityController<DbPlaylistDetailActivity> screen = Robolectric.buildActivity(
                DbPlaylistDetailActivity.class, opened).setup();
        DbPlaylistDetailActivity activity = screen.get();
        MediaControllerCompat.setMediaController(activity, new MediaControllerCompat(activity, library.service.getSessionToken()));
        idle();
        // The screen lists the two stored tracks, Bravo and Charlie.
        assertEquals(2, activity.adapter.metadataList.size());

        // This call plays Charlie, the second row.
        activity.onItemClick(null, 1, 1);
        idle();
        assertEquals("Charlie", playing());
        ReflectionHelpers.<android.view.View>getField(activity, "shuffleButton").performClick();
        idle();
        assertTrue(QueueManager.getInstance().isShuffleMode());

        activity.onMenuClick(0);
        activity.getBottomSheetLayout().findViewById(R.id.btn_favorite).performClick();
        // Row 0, Bravo, becomes a favourite through its bottom sheet.
        assertTrue(MusicMetadata.isFavorited(activity.adapter.metadataList.get(0).mediaID));
        activity.onMenuClick(0);
        // Deleting row 0 from the playlist leaves only Charlie.
        tap(activity, R.id.action_delete);
        idle();
        assertEquals(1, activity.adapter.metadataList.size());
        assertEquals("Charlie", activity.adapter.metadataList.get(0).title);

        RxBus.get().post("local_database_changed", MusicMetadataPlaylist.getFavoritePlaylist()); // another playlist changed
        idle();
        // A change to a different playlist must not replace this screen's title or tracks.
        assertEquals("Road", activity.getSupportActionBar().getTitle());
        assertEquals("Charlie", activity.adapter.metadataList.get(0).title);
        // Destroys the screen so it is not left running after the test.
        screen.destroy();
    }
}
