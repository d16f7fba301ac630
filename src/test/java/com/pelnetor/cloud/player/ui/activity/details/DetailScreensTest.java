/*
 * Robolectric tests of the album, artist and genre detail screens against the music folder and a
 * running MusicService, with WebApiRule active for each test. setUp adds one extra track, by the
 * artist "Low Tide", and prepares the shared library. Each test builds an item model from a
 * media-store query and opens its screen through open, which attaches a media controller for the
 * service's session. The tests then check headings, track lists, playback, queue state, the track
 * menu and the toolbar's fade. The helper idle from MusicLibraryTest lets queued work settle
 * between steps.
 */
package com.pelnetor.cloud.player.ui.activity.details;

import static com.pelnetor.cloud.player.ui.activity.MusicLibraryTest.idle;
import static com.pelnetor.cloud.player.ui.activity.ScreenHost.playing;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.provider.MediaStore;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v7.widget.Toolbar;

import com.musicapps.musicplayer.hd.R;
import com.pelnetor.cloud.player.audio.QueueManager;
import com.pelnetor.cloud.player.db.model.MusicMetadata;
import com.pelnetor.cloud.player.domain.model.localstore.MLocalAlbum;
import com.pelnetor.cloud.player.domain.model.localstore.MLocalArtist;
import com.pelnetor.cloud.player.domain.model.localstore.MLocalGenre;
import com.pelnetor.cloud.player.loaders.AlbumLoader;
import com.pelnetor.cloud.player.loaders.ArtistLoader;
import com.pelnetor.cloud.player.loaders.GenreTracks;
import com.pelnetor.cloud.player.loaders.MusicFolder;
import com.pelnetor.cloud.player.service.SessionHost;
import com.pelnetor.cloud.player.ui.activity.MusicLibraryTest;
import com.pelnetor.cloud.player.ui.adapter.library.LocalTrackAdapter;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.parceler.Parcels;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

import webapi.WebApiRule;

/**
 * The album, artist and genre screens on the music folder, the web-API stand-in and MusicService.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {SessionHost.Session.class, SessionHost.Controller.class, SessionHost.Controls.class})
public class DetailScreensTest {
    // Applied around every test, including setUp.
    @Rule public WebApiRule webApi = new WebApiRule();

    // Reuses MusicLibraryTest's setup and its running service; app is that test's application.
    private final MusicLibraryTest library = new MusicLibraryTest();
    private final Application app = library.app;

    @Before
    public void setUp() throws Exception {
        // The extra track by Low Tide gives the artist screen exactly one song and one album to
        // show.
        MusicFolder.write(new File(android.os.Environment.getExternalStoragePublicDirectory(
                android.os.Environment.DIRECTORY_MUSIC), "Tide/01 Echo.mp3"), "Echo", "Low Tide", "Tide", "Rock", 1, 2010, false, 5);
        // The screens take the service's controller; their own browser connection is not served here.
        library.setUp();
    }

    // Passes the item as a Parcels-wrapped extra under key. The controller is set after setup, so
    // the idle that follows is what lets the screen act on it.
    private <T extends Activity> T open(Class<T> screen, String key, Object item) throws Exception {
        T activity = Robolectric.buildActivity(screen, new Intent(app, screen).putExtra(key, Parcels.wrap(item)))
                .setup().get();
        MediaControllerCompat.setMediaController(activity, new MediaControllerCompat(activity, library.service.getSessionToken()));
        idle();
        return activity;
    }

    // Returns the first album matching the exact name, with the cursor closed after reading. It
    // expects at least one match.
    private MLocalAlbum album(String name) {
        Cursor cursor = AlbumLoader.queryAlbums(app, "album = ?", new String[]{name}, null);
        cursor.moveToFirst();
        MLocalAlbum album = AlbumLoader.albumFromCursor(app, cursor);
        cursor.close();
        return album;
    }

    @Test
    public void albumScreen() throws Exception {
        AlbumDetailActivity activity = open(AlbumDetailActivity.class, "bundle_album", album("First"));
        assertEquals("First", activity.headlineView.getText().toString());
        assertEquals("Ann", activity.titleView.getText().toString());
        // The subtitle joins the year and the song count with a bullet; two songs give "2001 • 2
        // songs".
        assertEquals("2001 • 2 songs", activity.subtitleView.getText().toString());
        // trackAdapter is read by reflection; its items are expected in track order, Alpha then
        // Bravo.
        LocalTrackAdapter tracks = ReflectionHelpers.getField(activity, "trackAdapter");
        assertEquals("Alpha", tracks.items.get(0).title);
        assertEquals("Bravo", tracks.items.get(1).title);

        // This call lands on Bravo, the album's second track, and playback is credited to the
        // album.
        activity.onItemClick(null, 1, 2);
        idle();
        assertEquals("Bravo", playing());
        assertEquals(app.getString(R.string.album), QueueManager.getInstance().playingFromType);

        activity.shuffleButton.performClick();
        idle();
        // After shuffle, the unshuffled queue still holds both album tracks.
        assertEquals(2, QueueManager.getInstance().unshuffledQueue.size());

        activity.onMenuClick(0);
        assertTrue(activity.getBottomSheetLayout().b());

        // Empties the list by hand and then signals a media-store change; the screen must reload
        // both tracks on its own.
        tracks.items.clear();
        app.getContentResolver().notifyChange(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null);
        idle();
        assertEquals(2, tracks.items.size());
    }

    @Test
    public void artistScreen() throws Exception {
        Cursor cursor = ArtistLoader.queryArtists(app, "artist = ?", new String[]{"Low Tide"});
        cursor.moveToFirst();
        MLocalArtist artist = ArtistLoader.artistFromCursor(app, cursor);
        cursor.close();
        ArtistDetailActivity activity = open(ArtistDetailActivity.class, "bundle_artist", artist);
        assertEquals("Low Tide", activity.headlineView.getText().toString());
        // One track in one album gives the singular forms "1 song • 1 album".
        assertEquals("1 song • 1 album", activity.titleView.getText().toString());
        assertEquals(2, activity.tagsRecyclerView.getAdapter().getItemCount());

        // A retry loads everything again; the tags are not added twice.
        activity.onRetry();
        idle();
        assertEquals(2, activity.tagsRecyclerView.getAdapter().getItemCount());
        assertEquals(1, activity.trackAdapter.items.size());

        // A manual measure and layout make the RecyclerView create its child rows, so
        // getChildAt(0) is not null.
        activity.albumsRecyclerView.measure(1080, 600);
        activity.albumsRecyclerView.layout(0, 0, 1080, 600);
        activity.albumsRecyclerView.getChildAt(0).performClick();
        assertEquals(AlbumDetailActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        activity.onItemClick(null, 0, 1);
        idle();
        assertEquals("Echo", playing());
    }

    @Test
    public void genreScreen() throws Exception {
        // The genre is built by hand from its media-store id, with the song count and artwork set
        // as the genre list would.
        Cursor cursor = app.getContentResolver().query(MediaStore.Audio.Genres.EXTERNAL_CONTENT_URI,
                new String[]{"_id"}, "name = ?", new String[]{"Jazz"}, null);
        cursor.moveToFirst();
        MLocalGenre genre = new MLocalGenre();
        genre.id = cursor.getLong(0);
        genre.name = "Jazz";
        genre.numberOfSongs = 2;
        genre.imageUrls = GenreTracks.genreArtworkUrls(app, genre.id);
        cursor.close();
        GenreDetailActivity activity = open(GenreDetailActivity.class, "bundle_genre", genre);
        assertEquals("Jazz", activity.getSupportActionBar().getTitle().toString());
        assertEquals(2, activity.trackAdapter.items.size());

        activity.onItemClick(null, 0, 1);
        idle();
        assertEquals(activity.trackAdapter.items.get(0).title, playing());
        // Playback from this screen is credited to the genre type.
        assertEquals(app.getString(R.string.genre), QueueManager.getInstance().playingFromType);

        activity.onMenuClick(0);
        // The bottom sheet opened for row 0 marks that track as a favourite in the metadata table.
        activity.getBottomSheetLayout().findViewById(R.id.btn_favorite).performClick();
        assertTrue(MusicMetadata.isFavorited(String.valueOf(activity.trackAdapter.items.get(0).id)));
    }

    @Test
    public void scrollingFadesTheToolbarIn() throws Exception {
        AlbumDetailActivity activity = open(AlbumDetailActivity.class, "bundle_album", album("Mixed"));
        Toolbar toolbar = activity.mToolbar;
        // At offset 0 the toolbar is fully transparent. A large offset such as 10000 caps the
        // alpha at 255, full opacity.
        activity.onScrollChanged(0, false, false);
        assertEquals(0, ((ColorDrawable) toolbar.getBackground()).getAlpha());
        activity.onScrollChanged(10000, false, true);
        assertEquals(255, ((ColorDrawable) toolbar.getBackground()).getAlpha());
    }
}
