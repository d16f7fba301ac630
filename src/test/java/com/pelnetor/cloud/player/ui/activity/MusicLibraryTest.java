package com.pelnetor.cloud.player.ui.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v7.widget.Toolbar;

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
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/**
 * My library's tabs, item menus and selection bar on the music folder and MusicService.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {SessionHost.Session.class, SessionHost.Controller.class, SessionHost.Controls.class})
public class MusicLibraryTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private MusicService service;

    @Before
    public void setUp() throws Exception {
        QueueManager.instance = null;
        android.preference.PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean("equalizer_enabled", false).putBoolean("crossfade_enabled", false).commit();
        MusicFolder.setUp();
        MusicMetadataPlaylist.prePopulate(app);
        shadowOf(app).declareComponentUnbindable(new ComponentName(app, MusicService.class));
        service = Robolectric.buildService(MusicService.class).create().get();
    }

    private MusicLibraryActivity open() throws Exception {
        MusicLibraryActivity activity = Robolectric.buildActivity(MusicLibraryActivity.class).setup().get();
        MediaControllerCompat.setMediaController(activity, new MediaControllerCompat(activity, service.getSessionToken()));
        idle();
        return activity;
    }

    static void idle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @SuppressWarnings("unchecked")
    static <T extends BaseLibraryFragment<?>> T tab(MusicLibraryActivity activity, Class<T> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) return (T) fragment;
        }
        throw new AssertionError(type + " not shown");
    }

    static List<?> items(BaseLibraryFragment<?> fragment) {
        return ReflectionHelpers.<com.pelnetor.cloud.player.ui.adapter.library.BaseLibraryAdapter<?, ?>>getField(fragment, "adapter").items;
    }

    @Test
    public void tabsListTheLibraryInTheChosenOrderAndKeepTheStartTab() throws Exception {
        AppSettings settings = AppSettings.getInstance();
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

        activity.mainViewPager.setCurrentItem(3);
        settings.startPage = "Last opened";
        assertEquals(3, open().mainViewPager.getCurrentItem());
        settings.startPage = "Playlist";
        assertEquals(4, open().mainViewPager.getCurrentItem());
    }

    private static String playing() {
        return QueueManager.getInstance().getCurrentTrack().getDescription().getTitle().toString();
    }

    @Test
    public void songsPlayFromATapShuffleAndActOnTheSelection() throws Exception {
        AppSettings.getInstance().trackSortOrder = "title";
        SongsFragment songs = tab(open(), SongsFragment.class);
        songs.onItemClick(null, 1, 2);
        idle();
        assertEquals("Bravo", playing());
        assertEquals(4, QueueManager.getInstance().queue.size());

        songs.onItemLongClick(0, 1);
        b.a.a.c_2 cab = ReflectionHelpers.getField(songs, "cab");
        Toolbar bar = ReflectionHelpers.getField(cab, "toolbar");
        assertEquals("Alpha", bar.getTitle().toString());
        songs.onItemClick(null, 3, 4);
        assertEquals("2 selected", bar.getTitle().toString());
        bar.getMenu().performIdentifierAction(R.id.action_add_to_playing_queue, 0);
        idle();
        assertEquals(6, QueueManager.getInstance().queue.size());
        assertEquals("Delta", QueueManager.getInstance().queue.get(5).getDescription().getTitle().toString());
        assertEquals(false, cab.isActive());

        songs.getHeaderView().findViewById(R.id.btn_shuffle).performClick();
        idle();
        assertEquals(true, QueueManager.getInstance().isShuffleMode());
        assertEquals(4, QueueManager.getInstance().unshuffledQueue.size());
    }
}
