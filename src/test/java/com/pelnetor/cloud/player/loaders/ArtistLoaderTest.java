/*
 * Checks ArtistLoader against the music folder MusicFolder writes: the sorted artist list with its
 * counts, one artist's tracks and a search by artist name.
 */
package com.pelnetor.cloud.player.loaders;

import static com.pelnetor.cloud.player.loaders.MusicFolder.titles;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.pelnetor.cloud.player.domain.model.localstore.MLocalArtist;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ArtistLoaderTest {

    @Test
    public void artistsWithCountsAndTheirTracks() throws Exception {
        final Context context = RuntimeEnvironment.getApplication();
        MusicFolder.setUp();
        // toBlocking().single() waits for the observable to emit exactly one list, and fails if it
        // emits none or more than one.
        final List<MLocalArtist> artists = new ArtistLoader(context).createObservable().toBlocking().single();
        assertArrayEquals(new String[]{"Ann", "Bob", "Cid"}, titles(artists));
        // Ann's tracks are Alpha and Bravo, both on album First, so she has two tracks on one
        // album.
        assertEquals(2, artists.get(0).trackCount);
        assertEquals(1, artists.get(0).albumCount);
        assertArrayEquals(new String[]{"Alpha", "Bravo"}, titles(ArtistTracks.tracksForArtist(context, artists.get(0).artistId)));
        // Of Ann, Bob and Cid, only Cid contains "i".
        assertArrayEquals(new String[]{"Cid"}, titles(ArtistLoader.searchArtists(context, "i")));
    }
}
