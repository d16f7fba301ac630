/*
 * Robolectric tests of My library's tabs over the tracks MusicFolder.setUp writes. Each screen
 * opened reaches a MusicService built in the test through a media controller on that service's
 * session token. open() must follow setUp. The shared QueueManager instance and AppSettings fields
 * carry what one step did into the checks of the next. Static helpers find a tab's fragment, read
 * its adapter items, open an item's bottom-sheet menu and tap an action, and answer the
 * MaterialDialog that an action raises. queued() and indexOf() turn the queue and a tab's items
 * into titles for the asserts.
 */
package com.pelnetor.cloud.player.ui.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static com.pelnetor.cloud.player.ui.activity.ScreenHost.playing;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v7.widget.Toolbar;
import android.content.ContentValues;
import android.content.Intent;
import android.media.RingtoneManager;
import android.provider.MediaStore;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.pelnetor.cloud.player.domain.model.localstore.MLocalPlaylist;
import com.pelnetor.cloud.player.domain.model.localstore.MLocalTrack;
import com.pelnetor.cloud.player.loaders.PlaylistLoader;
import com.pelnetor.cloud.player.loaders.PlaylistTracks;
import com.pelnetor.cloud.player.ui.activity.base.BaseActivity;
import com.pelnetor.cloud.player.ui.activity.details.AlbumDetailActivity;
import com.pelnetor.cloud.player.ui.activity.details.ArtistDetailActivity;

import com.musicapps.musicplayer.hd.R;

import com.pelnetor.cloud.player.audio.QueueManager;
import com.pelnetor.cloud.player.db.model.MusicMetadataPlaylist;
import com.pelnetor.cloud.player.loaders.MusicFolder;
import com.pelnetor.cloud.player.service.MusicService;
import com.pelnetor.cloud.player.service.SessionHost;
import com.pelnetor.cloud.player.settings.AppSettings;
import com.pelnetor.cloud.player.ui.fragment.library.AlbumsFragment;
import com.pelnetor.cloud.player.ui.fragment.library.ArtistsFragment;
import com.pelnetor.cloud.player.ui.fragment.library.BaseLibraryFragment;
import com.pelnetor.cloud.player.ui.fragment.library.GenresFragment;
import com.pelnetor.cloud.player.ui.fragment.library.SongsFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/**
 * My library's tabs, item menus and selection bar on the music folder and MusicService.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {SessionHost.Session.class, SessionHost.Controller.class, SessionHost.Controls.class})
public class MusicLibraryTest {

    public final Application app = RuntimeEnvironment.getApplication();
    public MusicService service;

    @Before
    public void setUp() throws Exception {
        // Dropping the singleton gives each test a new queue, so the queue assertions count only
        // this test's additions.
        QueueManager.instance = null;
        // commit() writes synchronously, so both flags are stored before MusicService is built
        // below.
        android.preference.PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean("equalizer_enabled", false).putBoolean("crossfade_enabled", false).commit();
        MusicFolder.setUp();
        MusicMetadataPlaylist.prePopulate(app);
        // Any bind to MusicService is refused, so the service built next is reached only through
        // the controller that open() installs.
        shadowOf(app).declareComponentUnbindable(new ComponentName(app, MusicService.class));
        service = Robolectric.buildService(MusicService.class).create().get();
    }

    public MusicLibraryActivity open() throws Exception {
        MusicLibraryActivity activity = Robolectric.buildActivity(MusicLibraryActivity.class).setup().get();
        // The controller on this service's session token sends the screen's transport calls to the
        // test's service.
        MediaControllerCompat.setMediaController(activity, new MediaControllerCompat(activity, service.getSessionToken()));
        idle();
        return activity;
    }

    // About 600 ms in all: twenty short sleeps, each followed by running what the main looper has
    // queued, so the results of work done off the main thread are handled.
    public static void idle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    // Returns the first attached fragment of this type; the pager must already have created that
    // tab, or this throws AssertionError.
    @SuppressWarnings("unchecked")
    static <T extends BaseLibraryFragment<?>> T tab(MusicLibraryActivity activity, Class<T> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) return (T) fragment;
        }
        throw new AssertionError(type + " not shown");
    }

    // Reads the fragment's private adapter field by reflection and returns that adapter's items
    // list itself, in the order shown.
    static List<?> items(BaseLibraryFragment<?> fragment) {
        return ReflectionHelpers.<com.pelnetor.cloud.player.ui.adapter.library.BaseLibraryAdapter<?, ?>>getField(fragment, "adapter").items;
    }

    @Test
    public void tabsListTheLibraryInTheChosenOrderAndKeepTheStartTab() throws Exception {
        AppSettings settings = AppSettings.getInstance();
        // Descending title order gives Delta, Charlie, Bravo, Alpha and descending album order
        // gives Mixed, First; the Artist start page is pager position 2.
        settings.trackSortOrder = "title DESC";
        settings.albumSortOrder = "album DESC";
        settings.startPage = "Artist";
        MusicLibraryActivity activity = open();
        assertEquals(2, activity.mainViewPager.getCurrentItem());
        assertArrayEquals(new String[]{"Delta", "Charlie", "Bravo", "Alpha"},
                MusicFolder.titles((List) items(tab(activity, SongsFragment.class))));
        assertArrayEquals(new String[]{"Mixed", "First"}, MusicFolder.titles((List) items(tab(activity, AlbumsFragment.class))));
        assertEquals(3, items(tab(activity, ArtistsFragment.class)).size());
        assertEquals(2, items(tab(activity, GenresFragment.class)).size());
        // Page titles are produced only while showTabTitles is on; positions 3 and 4 are genres
        // and playlists.
        settings.showTabTitles = true;
        assertEquals("GENRES", activity.mainViewPager.getAdapter().getPageTitle(3));
        assertEquals("PLAYLISTS", activity.mainViewPager.getAdapter().getPageTitle(4));
        settings.showTabTitles = false;

        // Last opened restores the page left here, 3, while Playlist starts at 4.
        activity.mainViewPager.setCurrentItem(3);
        settings.startPage = "Last opened";
        assertEquals(3, open().mainViewPager.getCurrentItem());
        settings.startPage = "Playlist";
        assertEquals(4, open().mainViewPager.getCurrentItem());
    }

    @Test
    public void songsPlayFromATapShuffleAndActOnTheSelection() throws Exception {
        AppSettings.getInstance().trackSortOrder = "title";
        MusicLibraryActivity activity = open();
        SongsFragment songs = tab(activity, SongsFragment.class);
        // In title order item 1 is Bravo; tapping it queues all four songs and plays Bravo.
        songs.onItemClick(null, 1, 2);
        idle();
        assertEquals("Bravo", playing());
        assertEquals(4, QueueManager.getInstance().queue.size());

        // A long click on Alpha starts a selection, and the bar's title is that song's title; a
        // plain click on Delta while selecting adds it, and the title turns into a count.
        songs.onItemLongClick(0, 1);
        com.afollestad.materialcab.MaterialCab cab = ReflectionHelpers.getField(songs, "cab");
        Toolbar bar = ReflectionHelpers.getField(cab, "toolbar");
        assertEquals("Alpha", bar.getTitle().toString());
        songs.onItemClick(null, 3, 4);
        assertEquals("2 selected", bar.getTitle().toString());
        // Adding the selection appends Alpha and Delta after the four queued songs and closes the
        // bar.
        bar.getMenu().performIdentifierAction(R.id.action_add_to_playing_queue, 0);
        idle();
        assertArrayEquals(new String[]{"Alpha", "Bravo", "Charlie", "Delta", "Alpha", "Delta"}, queued());
        assertEquals(false, cab.isActive());

        // a second tab's selection shows its own bar in the same place
        activity.mainViewPager.setCurrentItem(1);
        AlbumsFragment albums = tab(activity, AlbumsFragment.class);
        albums.onItemLongClick(0, 1);
        albums.onItemClick(null, 1, 2);
        Toolbar albumBar = ReflectionHelpers.getField(ReflectionHelpers.getField(albums, "cab"), "toolbar");
        assertEquals("2 selected", albumBar.getTitle().toString());
        albumBar.getMenu().performIdentifierAction(R.id.action_add_to_playing_queue, 0);
        idle();
        assertEquals(10, queued().length);

        // Shuffle from the songs header turns shuffle mode on, with the four songs held in
        // unshuffledQueue.
        songs.getHeaderView().findViewById(R.id.btn_shuffle).performClick();
        idle();
        assertEquals(true, QueueManager.getInstance().isShuffleMode());
        assertEquals(4, QueueManager.getInstance().unshuffledQueue.size());
    }

    /** Opens the item's menu in the bottom sheet and taps the action. */
    static void choose(BaseLibraryFragment<?> tab, int position, int action) {
        tab.onMenuClick(position);
        tap((BaseActivity) tab.getActivity(), action);
    }

    /** Taps the action in the menu the bottom sheet shows. */
    public static void tap(BaseActivity activity, int action) {
        // The sheet's list is searched depth-first from the last child, so a list under a later
        // child is found before one under an earlier child.
        ListView list = find(activity.getBottomSheetLayout());
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((MenuItem) list.getAdapter().getItem(i)).getItemId() == action) {
                // Clicks the first item whose id matches and stops; when no item matches, the loop
                // ends and AssertionError is thrown.
                list.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError("no action " + action);
    }

    // Returns null when neither the view nor anything under it is a ListView.
    private static ListView find(View view) {
        if (view instanceof ListView) return (ListView) view;
        if (view instanceof ViewGroup) {
            for (int i = ((ViewGroup) view).getChildCount() - 1; i >= 0; i--) {
                ListView list = find(((ViewGroup) view).getChildAt(i));
                if (list != null) return list;
            }
        }
        return null;
    }

    // The most recent dialog; any other dialog type fails with ClassCastException.
    public static MaterialDialog dialog() {
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    /** Taps the dialog's list item. */
    static void pick(int index) {
        // Calls the dialog's item callback directly with a throwaway view, as a tap on that row
        // would.
        dialog().onItemSelected(dialog(), new View(RuntimeEnvironment.getApplication()), index, null, false);
    }

    // Looks up the playlist's id by exact name; no match fails the test.
    static long playlist(String name) {
        for (MLocalPlaylist playlist : PlaylistLoader.playlists(RuntimeEnvironment.getApplication())) {
            if (playlist.playlistName.equals(name)) return playlist.id;
        }
        throw new AssertionError(name);
    }

    @Test
    public void aSongsMenuActsOnTheSong() throws Exception {
        AppSettings.getInstance().trackSortOrder = "title";
        // Mine is created before the screen opens, so it appears in the add-to-playlist list.
        ContentValues name = new ContentValues();
        name.put(MediaStore.Audio.Playlists.NAME, "Mine");
        app.getContentResolver().insert(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, name);
        MusicLibraryActivity activity = open();
        SongsFragment songs = tab(activity, SongsFragment.class);

        // With nothing playing, Play next on Alpha starts it; Bravo is appended and Delta goes
        // right after the current track: [Alpha], then [Alpha, Bravo], then [Alpha, Delta, Bravo].
        choose(songs, 0, R.id.action_play_next);
        idle();
        choose(songs, 1, R.id.action_add_to_playing_queue);
        choose(songs, 3, R.id.action_play_next);
        idle();
        assertEquals("Alpha", playing());
        assertArrayEquals(new String[]{"Alpha", "Delta", "Bravo"}, queued());

        // In the playlist list index 1 is Mine and index 0 asks for a new name; confirming with
        // the name empty shows the invalid-playlist message, and confirming with New creates a
        // playlist holding Charlie.
        choose(songs, 1, R.id.action_add_to_playlist);
        pick(1);
        choose(songs, 2, R.id.action_add_to_playlist);
        pick(0);
        dialog().getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals(app.getString(R.string.dialog_invalid_playlist_message), dialog().getContentView().getText().toString());
        choose(songs, 2, R.id.action_add_to_playlist);
        pick(0);
        ((TextView) dialog().getCustomView().findViewById(R.id.playlist_name)).setText("New");
        dialog().getActionButton(DialogAction.POSITIVE).performClick();
        idle();
        assertArrayEquals(new String[]{"Bravo"}, MusicFolder.titles(PlaylistTracks.tracksForPlaylist(app, playlist("Mine"))));
        assertArrayEquals(new String[]{"Charlie"}, MusicFolder.titles(PlaylistTracks.tracksForPlaylist(app, playlist("New"))));

        // Each navigation action starts its screen, which is read back as the next started
        // activity.
        choose(songs, 0, R.id.action_go_to_album);
        assertEquals(AlbumDetailActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        choose(songs, 0, R.id.action_go_to_artist);
        assertEquals(ArtistDetailActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        choose(songs, 0, R.id.action_edit_tags);
        assertEquals(TagEditorActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        choose(songs, 0, R.id.action_share);
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        choose(songs, 0, R.id.action_view_properties);
        assertEquals("Alpha", dialog().getTitleView().getText().toString());
        choose(songs, 0, R.id.action_set_as_ringtone);
        // Set as ringtone stores the track's content URI: the external audio URI followed by the
        // first song's id.
        assertEquals(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI + "/" + ((MLocalTrack) items(songs).get(0)).id,
                RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_RINGTONE).toString());

        // Deleting after confirmation removes Alpha from the songs tab.
        choose(songs, 0, R.id.action_delete);
        dialog().getActionButton(DialogAction.POSITIVE).performClick();
        idle();
        assertArrayEquals(new String[]{"Bravo", "Charlie", "Delta"}, MusicFolder.titles((List) items(songs)));
    }

    // The queue's titles in order, as an array for assertArrayEquals.
    public static String[] queued() {
        List<String> titles = new java.util.ArrayList<>();
        for (android.support.v4.media.MediaMetadataCompat track : QueueManager.getInstance().queue) {
            titles.add(track.getDescription().getTitle().toString());
        }
        return titles.toArray(new String[0]);
    }

    // Position of the title among the tab's item titles, or -1 when it is absent.
    static int indexOf(BaseLibraryFragment<?> tab, String title) {
        return java.util.Arrays.asList(MusicFolder.titles((List) items(tab))).indexOf(title);
    }

    @Test
    public void albumArtistAndGenreMenusActOnAllTheirTracks() throws Exception {
        ContentValues name = new ContentValues();
        name.put(MediaStore.Audio.Playlists.NAME, "Mine");
        app.getContentResolver().insert(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, name);
        MusicLibraryActivity activity = open();
        AlbumsFragment albums = tab(activity, AlbumsFragment.class);
        ArtistsFragment artists = tab(activity, ArtistsFragment.class);
        GenresFragment genres = tab(activity, GenresFragment.class);

        // Trace: First's Alpha and Bravo are queued with Alpha playing, Cid's Delta is appended,
        // then Jazz's Charlie and Delta go right after Alpha.
        choose(albums, indexOf(albums, "First"), R.id.action_play_next);
        idle();
        choose(artists, indexOf(artists, "Cid"), R.id.action_add_to_playing_queue);
        choose(genres, indexOf(genres, "Jazz"), R.id.action_play_next);
        idle();
        // The genre's two tracks come next, before the album's second and the artist's one.
        String[] queue = queued();
        // The two genre entries are put in title order before comparing, so the check holds in
        // whichever order they were inserted.
        assertEquals("[Alpha, Charlie, Delta, Bravo, Delta]", "[" + queue[0] + ", " + (queue[1].compareTo(queue[2]) < 0 ? queue[1] + ", " + queue[2] : queue[2] + ", " + queue[1]) + ", " + queue[3] + ", " + queue[4] + "]");

        choose(genres, indexOf(genres, "Jazz"), R.id.action_add_to_playlist);
        pick(1);
        idle();
        // Jazz's two tracks were added to Mine.
        assertEquals(2, PlaylistTracks.tracksForPlaylist(app, playlist("Mine")).size());

        // Deleting Ann's tracks empties album First, leaving only Mixed.
        choose(artists, indexOf(artists, "Ann"), R.id.action_delete);
        dialog().getActionButton(DialogAction.POSITIVE).performClick();
        idle();
        assertArrayEquals(new String[]{"Mixed"}, MusicFolder.titles((List) items(albums)));
    }
}
