/*
 * Robolectric tests of the search screen, whose pager holds the SoundCloud page at position 0 and
 * the library page at position 1. Each test launches the screen after MusicFolder and ScreenHost
 * are set up, and after the web rule has started its local server and set the web URL property.
 * Tests type into the search field, wait 300 ms of real time, and then idle the main looper so the
 * results reach the page's adapter before they are read.
 */
package com.pelnetor.cloud.player.ui.fragment.search;

import static com.pelnetor.cloud.player.ui.activity.ScreenHost.idle;
import static com.pelnetor.cloud.player.ui.activity.ScreenHost.launch;
import static com.pelnetor.cloud.player.ui.activity.ScreenHost.playing;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.musicapps.musicplayer.hd.R;
import com.pelnetor.cloud.player.loaders.MusicFolder;
import com.pelnetor.cloud.player.service.SessionHost;
import com.pelnetor.cloud.player.audio.QueueManager;
import com.pelnetor.cloud.player.ui.activity.ScreenHost;
import com.pelnetor.cloud.player.ui.activity.SearchActivity;
import com.pelnetor.cloud.player.ui.activity.details.AlbumDetailActivity;
import com.pelnetor.cloud.player.ui.adapter.search.SearchPagerAdapter;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import webapi.WebApiRule;

/**
 * The search screen's two pages: the library (media-provider stand-in) searched as the user types,
 * SoundCloud (web-API stand-in) on the keyboard's search action; also once the screen is restored.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {SessionHost.Session.class, SessionHost.Controller.class, SessionHost.Controls.class})
public class SearchFragmentsTest {
    // Its before() runs ahead of the @Before method, and its after() clears the property and stops
    // the server, so each test gets a server of its own.
    @Rule public WebApiRule web = new WebApiRule();
    private SearchActivity search;
    private ViewPager pager;
    private EditText field;

    @Before
    public void setUp() throws Exception {
        MusicFolder.setUp();
        ScreenHost.setUp();
        search = launch(SearchActivity.class, null);
        pager = search.findViewById(R.id.viewpager);
        field = search.findViewById(R.id.tf_search);
    }

    // Shows the given page and returns its fragment; the unchecked cast lets the caller's variable
    // choose the fragment type.
    private <T> T page(int position) throws InterruptedException {
        pager.setCurrentItem(position);
        // Idling first lets the pager set up the newly shown page before its fragment is read from
        // the adapter's cache.
        idle();
        return (T) ((SearchPagerAdapter) pager.getAdapter()).getCachedFragment(position);
    }

    @Test
    public void typingListsTheLibrarysMatchesWhichPlayOpenAndShowTheirMenu() throws Exception {
        LibrarySearchFragment library = page(1);
        field.setText("i");
        Thread.sleep(300);
        idle();
        // These counts follow the library that MusicFolder.setUp installs: "i" matches one song,
        // two albums and one artist.
        assertEquals(1, library.resultCounts.songCount);
        assertEquals(2, library.resultCounts.albumCount);
        assertEquals(1, library.resultCounts.artistCount);
        assertEquals("Charlie", library.localItemsAdapter.tracks.get(0).title);

        library.onMenuClick(0);
        idle();
        assertTrue(search.getBottomSheetLayout().b());
        // The menu opened for result 0 adds just that song to the playing queue.
        ScreenHost.tapMenuItem(search.getBottomSheetLayout(), R.id.action_add_to_playing_queue);
        idle();
        assertEquals(java.util.Collections.singletonList("Charlie"), ScreenHost.titles(QueueManager.getInstance().queue));

        // Songs come before albums, so with one song, position 1 is the first album and opens its
        // detail screen, while position 0 plays the song.
        library.onItemClick(1);
        assertEquals(AlbumDetailActivity.class.getName(),
                shadowOf(search).getNextStartedActivity().getComponent().getClassName());

        library.onItemClick(0);
        assertEquals("Charlie", playing());
    }

    @Test
    public void typingOnBeforeASearchEndsListsOnlyTheNewQuerysMatches() throws Exception {
        LibrarySearchFragment library = page(1);
        field.setText("i");
        // The second text arrives before the first search's results are shown; the counts below
        // are those of "ix" alone, with no rows left over from "i".
        field.setText("ix");
        Thread.sleep(300);
        idle();
        assertEquals(0, library.resultCounts.songCount);
        assertEquals(1, library.resultCounts.albumCount);
        assertEquals(0, library.resultCounts.artistCount);
        assertEquals(1, library.localItemsAdapter.getCount());
    }

    @Test
    public void soundCloudSearchListsMatchingTracksAndPlaysATappedOne() throws Exception {
        ScdSearchFragment soundCloud = page(0);
        // An empty query sent with the search action lists no tracks.
        field.setText("");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Thread.sleep(300);
        idle();
        assertEquals(0, soundCloud.tracksAdapter.getAllData().size());

        field.setText("harbor");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Two searches run back to back, and only the later one's results may remain, so every
        // listed title must contain "night".
        field.setText("night");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Thread.sleep(300);
        idle();
        assertTrue(soundCloud.tracksAdapter.getAllData().size() > 0);
        for (Object track : soundCloud.tracksAdapter.getAllData()) {
            assertTrue(track.toString(), ((com.pelnetor.cloud.player.domain.model.soundcloud.MTrack) track)
                    .getTitle().toLowerCase().contains("night"));
        }

        soundCloud.onItemClick(0);
        assertEquals(((com.pelnetor.cloud.player.domain.model.soundcloud.MTrack) soundCloud.tracksAdapter.getAllData().get(0))
                .getTitle(), playing());
    }

    @Test
    public void theRestoredScreenStillSearchesTheLibraryAsTheUserTypes() throws Exception {
        // recreate() destroys the screen and builds it again, so the pager and the field are
        // looked up again in the new activity.
        search = Robolectric.buildActivity(SearchActivity.class).setup().recreate().get();
        idle();
        pager = search.findViewById(R.id.viewpager);
        field = search.findViewById(R.id.tf_search);
        LibrarySearchFragment library = page(1);
        field.setText("i");
        Thread.sleep(300);
        idle();
        assertEquals(1, library.resultCounts.songCount);
    }

    @Test
    public void aSoundCloudSearchThatFailsStopsShowingItsProgress() throws Exception {
        ScdSearchFragment soundCloud = page(0);
        // Stopping the server makes the request fail; the progress row must be hidden afterwards.
        web.stop();
        field.setText("night");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Thread.sleep(300);
        idle();
        assertFalse(soundCloud.recyclerView.findViewById(R.id.progress_loading).isShown());
    }
}
