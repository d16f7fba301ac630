/*
 * Calls the app's SoundCloud v2 service, built by NetworkModule, against the local web API that
 * the class rule runs for the whole class. One test pages through a search by offset and limit.
 * The other reads a genre's top and trending charts.
 */
package com.pelnetor.cloud.player.domain.service;

import static org.junit.Assert.assertEquals;

import com.pelnetor.cloud.player.di.module.NetworkModule;
import com.pelnetor.cloud.player.domain.model.soundcloud.MTrack;
import com.pelnetor.cloud.player.domain.model.soundcloud.v2.MTrackWithScore;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import webapi.WebApiRule;

/**
 * SoundCloud search and charts through the service NetworkModule builds, against the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class SoundcloudV2ServiceTest {
    @ClassRule
    public static final WebApiRule WEB_API = new WebApiRule();

    /**
     * A new client and service on each call, so the tests share only the server.
     */
    private static SoundcloudV2Service service() {
        NetworkModule module = new NetworkModule();
        return module.provideSoundcloudV2Service(
                module.provideOkHttpClient(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void searchReturnsMatchingTracksPageByPage() throws Exception {
        List<String> titles = new ArrayList<>();
        // Offset 0 and limit 3: the first page of four matches.
        for (MTrack track : service().search("night", "genre", 0, 3).execute().body().collection) {
            titles.add(track.getTitle());
        }
        assertEquals(Arrays.asList("Night Drive", "Night Market", "Night Shift Blues"), titles);
        // Offset 3 skips the first page and leaves only the fourth match.
        List<MTrack> second = service().search("night", "genre", 3, 3).execute().body().collection;
        assertEquals(1, second.size());
        assertEquals("Paper Planes at Night", second.get(0).getTitle());
        // getSubtitle is checked on the same track as its title.
        assertEquals("Low Tide", second.get(0).getSubtitle());
    }

    @Test
    public void chartOfAGenreAndKind() throws Exception {
        List<String> top = new ArrayList<>();
        // A limit of 100 still yields three entries, all this chart holds.
        for (MTrackWithScore entry : service().getChartOfGenre(
                "soundcloud:genres:electronic", "top", 100, 0).execute().body().collection) {
            top.add(entry.track.title);
        }
        assertEquals(Arrays.asList("Static Bloom", "Night Drive", "Glass Rooms"), top);
        // Trending ranks the tracks differently, and the limit of 2 cuts the list to two.
        List<MTrackWithScore> trending = service().getChartOfGenre(
                "soundcloud:genres:electronic", "trending", 2, 0).execute().body().collection;
        assertEquals("Glass Rooms", trending.get(0).track.title);
        assertEquals("Night Drive", trending.get(1).track.title);
        assertEquals(2, trending.size());
    }
}
