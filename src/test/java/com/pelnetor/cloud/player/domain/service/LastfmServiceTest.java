/*
 * Builds the Last.fm service from DataModule over NetworkModule's OkHttpClient and asks
 * artist.getinfo about one artist from the local web API that the class rule runs. It checks the
 * tag names in the order the response lists them.
 */
package com.pelnetor.cloud.player.domain.service;

import static org.junit.Assert.assertEquals;

import com.pelnetor.cloud.player.di.module.DataModule;
import com.pelnetor.cloud.player.di.module.NetworkModule;
import com.pelnetor.cloud.player.domain.model.lastfm.MArtist;
import com.pelnetor.cloud.player.domain.model.lastfm.MTag;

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
 * Last.fm artist.getinfo through the service DataModule builds, against the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class LastfmServiceTest {
    @ClassRule
    public static final WebApiRule WEB_API = new WebApiRule();

    @Test
    public void artistTagsComeFromArtistGetinfo() throws Exception {
        // execute runs the call on the test thread; body() is the parsed response, with the tags
        // nested as artist.tags.tag.
        MArtist artist = new DataModule().provideLastfmService(
                new NetworkModule().provideOkHttpClient(RuntimeEnvironment.getApplication()))
                .getArtistInfo("neon harbor").execute().body().artist;
        List<String> tags = new ArrayList<>();
        for (MTag tag : artist.tags.tag) {
            tags.add(tag.name);
        }
        // List equality checks the order as well as the names.
        assertEquals(Arrays.asList("electronic", "synthwave", "chillout"), tags);
    }
}
