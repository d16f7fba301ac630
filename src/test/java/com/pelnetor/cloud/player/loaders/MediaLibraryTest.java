/*
 * Runs the local-library queries (songs, albums, genres and recently added) against the four
 * tagged MP3s that MusicFolder writes and the media provider scans before each test. Each test
 * calls a loader or a static query helper and compares the titles, in order, with what the
 * folder's tags, years and file times give. Sort orders come from AppSettings fields, so the tests
 * that change them put the default back in a finally block. This keeps later queries, and the
 * failure test's retry, on the default order.
 */
package com.pelnetor.cloud.player.loaders;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.pelnetor.cloud.player.loaders.MusicFolder.titles;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.Cursor;
import android.os.Looper;
import android.provider.MediaStore;

import com.pelnetor.cloud.player.domain.model.localstore.MLocalAlbum;
import com.pelnetor.cloud.player.domain.model.localstore.MLocalTrack;
import com.pelnetor.cloud.player.glide.AlbumArtUri;
import com.pelnetor.cloud.player.settings.AppSettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The local library's jobs through the loaders, on the music folder MusicFolder writes.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaLibraryTest {

    /**
     * The Robolectric application, used for every content-resolver query.
     */
    private Context context;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // Runs before each test, so every test sees the same four files and a freshly scanned
        // provider.
        MusicFolder.setUp();
    }

    @Test
    public void allSongsInTheSettingsOrderWithTheirTags() {
        final AppSettings settings = AppSettings.getInstance();
        // Cid's Delta comes first, then Bob's Charlie, then Ann's two tracks by title: Delta,
        // Charlie, Alpha, Bravo.
        settings.trackSortOrder = MediaStore.Audio.Media.ARTIST_KEY + " DESC, " + MediaStore.Audio.Media.TITLE_KEY;
        try {
            assertArrayEquals(new String[]{"Delta", "Charlie", "Alpha", "Bravo"}, titles(TrackLoader.allTracks(context)));
        } finally {
            settings.trackSortOrder = MediaStore.Audio.Media.DEFAULT_SORT_ORDER;
        }
        final List<MLocalTrack> tracks = TrackLoader.allTracks(context);
        // The default media sort is by title key, so the order is alphabetical.
        assertArrayEquals(new String[]{"Alpha", "Bravo", "Charlie", "Delta"}, titles(tracks));
        final MLocalTrack alpha = tracks.get(0);
        assertEquals("Ann", alpha.artist);
        assertEquals("First", alpha.album);
        assertEquals(2001, alpha.year);
        assertEquals(1, alpha.trackNumber);
        // Forty MPEG-1 layer III frames of 1152 samples at 44.1 kHz last 40 × 26.12 ms, about 1045
        // ms.
        assertEquals(1045, alpha.duration);
        // localUrl is the path of the MP3 file that MusicFolder wrote.
        assertTrue(new File(alpha.localUrl).isFile());
        // The search matches the file path, so a folder name finds its tracks.
        assertArrayEquals(new String[]{"Charlie", "Delta"}, titles(TrackLoader.searchTracks(context, "/Mixed/")));
    }

    @Test
    public void albumsWithVariousArtistsAndTheirTracks() {
        final AppSettings settings = AppSettings.getInstance();
        // Mixed (2005) sorts before First (2001) when the first year is descending.
        settings.albumSortOrder = MediaStore.Audio.Albums.FIRST_YEAR + " DESC";
        try {
            assertArrayEquals(new String[]{"Mixed", "First"}, titles(new AlbumLoader(context).createObservable().toBlocking().single()));
        } finally {
            settings.albumSortOrder = MediaStore.Audio.Albums.DEFAULT_SORT_ORDER;
        }
        final List<MLocalAlbum> albums = new AlbumLoader(context).createObservable().toBlocking().single();
        // The default album order is by album key, so First comes before Mixed.
        assertArrayEquals(new String[]{"First", "Mixed"}, titles(albums));
        assertEquals("Ann", albums.get(0).albumArtistName);
        assertEquals(2, albums.get(0).trackCount);
        assertEquals(2001, albums.get(0).year);
        // Mixed holds tracks by Bob and Cid, so it has no single album artist and reports this
        // name with id -1.
        assertEquals("Various artists", albums.get(1).albumArtistName);
        assertEquals(-1, albums.get(1).albumArtistId);
        assertArrayEquals(new String[]{"Charlie", "Delta"}, titles(AlbumTracks.tracksForAlbum(context, albums.get(1).albumId)));
    }

    /**
     * A failing query reaches subscribers as an empty completion, and the next call queries anew.
     */
    @Test
    public void aFailedLoadCompletesEmptyAndIsRetried() throws Exception {
        final AlbumLoader loader = new AlbumLoader(context);
        final AppSettings settings = AppSettings.getInstance();
        // A sort on a column that does not exist makes the album query fail.
        settings.albumSortOrder = "no_such_column";
        try {
            // load records each emitted list and ignores errors. An empty result with done set
            // therefore means the failure ended in a completion that emitted nothing.
            assertTrue(load(loader).isEmpty());
        } finally {
            settings.albumSortOrder = MediaStore.Audio.Albums.DEFAULT_SORT_ORDER;
        }
        // The same loader, now with a valid order, queries again and emits one list holding First
        // and Mixed.
        assertEquals(2, load(loader).get(0).size());
    }

    /**
     * Subscribes to the loader's shared observable and polls up to 250 times, 20 ms apart (about 5
     * s). Each round idles the main looper so that results posted there are delivered. The
     * assertion fails when no completion arrives in time, including when the observable ends with
     * an error.
     */
    private static <T> List<T> load(final BaseCursorLoader<T> loader) throws InterruptedException {
        final List<T> results = new ArrayList<>();
        // A one-element array, so the completion lambda can set the flag.
        final boolean[] done = {false};
        loader.getObservable().subscribe(results::add, error -> { }, () -> done[0] = true);
        for (int i = 0; i < 250 && !done[0]; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done[0]);
        return results;
    }

    @Test
    public void genresWithTheirSongsAndArt() {
        // Looks up the provider's id for the genre Jazz, which MusicFolder gives to Charlie and
        // Delta.
        final Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Genres.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.Genres._ID}, MediaStore.Audio.Genres.NAME + "=?", new String[]{"Jazz"}, null);
        assertTrue(cursor.moveToFirst());
        final long jazz = cursor.getLong(0);
        cursor.close();
        final List<MLocalTrack> tracks = GenreTracks.tracksForGenre(context, jazz);
        assertEquals(2, tracks.size());
        // Both Jazz tracks are on album Mixed.
        assertEquals("Mixed", tracks.get(0).album);
        final String art = AlbumArtUri.forAlbum(tracks.get(0).albumId).toString();
        final List<String> urls = GenreTracks.genreArtworkUrls(context, jazz);
        assertEquals(2, urls.size());
        // The first artwork URL is the album-art URI of the first track's album.
        assertEquals(art, urls.get(0));
    }

    @Test
    public void recentlyAddedNewestFirst() {
        // The file times put Bravo (added 4th) and Delta (added 3rd) first; the limit of 2 cuts
        // the list there.
        assertArrayEquals(new String[]{"Bravo", "Delta"}, titles(TrackLoader.recentTracks(context, 2)));
        // Playlist id -1 returns all four tracks, newest first.
        assertArrayEquals(new String[]{"Bravo", "Delta", "Alpha", "Charlie"}, titles(PlaylistTracks.tracksForPlaylist(context, -1)));
    }
}
