package com.pelnetor.cloud.player.glide;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;
import android.support.v4.media.MediaMetadataCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.pelnetor.cloud.player.common.ApiKeys;
import com.pelnetor.cloud.player.di.module.DataModule;
import com.pelnetor.cloud.player.di.module.NetworkModule;
import com.pelnetor.cloud.player.domain.model.lastfm.MArtist;
import com.pelnetor.cloud.player.domain.model.lastfm.MTag;
import com.pelnetor.cloud.player.domain.model.localstore.MLocalArtist;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import webapi.WebApiServer;

/**
 * Artist pictures and tags from Last.fm and track covers from a Spotify search, through the
 * loaders that MusicGlideModule registers, against the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WebImagesTest {
    private static WebApiServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = WebApiServer.start(0, WebApiServer.CATALOG);
        System.setProperty(ApiKeys.WEB_API_PROPERTY, server.url());
    }

    @AfterClass
    public static void stopServer() {
        System.clearProperty(ApiKeys.WEB_API_PROPERTY);
        server.stop();
    }

    private static <T> int imageWidth(Class<T> modelClass, T model) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        try (InputStream in = Glide.buildStreamModelLoader(modelClass, context)
                .getResourceFetcher(model, 300, 300).loadData(Priority.NORMAL)) {
            return ImageIO.read(in).getWidth();
        }
    }

    @Test
    public void artistPictureIsTheExtraLargeLastfmImage() throws Exception {
        MLocalArtist artist = new MLocalArtist();
        artist.artistName = "Neon Harbor";
        assertEquals(300, imageWidth(MLocalArtist.class, artist));
    }

    @Test
    public void artistTagsComeFromLastfm() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        MArtist artist = new DataModule().provideLastfmService(
                new NetworkModule().provideOkHttpClient(context))
                .getArtistInfo("neon harbor").execute().body().artist;
        List<String> tags = new ArrayList<>();
        for (MTag tag : artist.tags.tag) {
            tags.add(tag.name);
        }
        assertEquals(Arrays.asList("electronic", "synthwave", "chillout"), tags);
    }

    @Test
    public void trackCoverIsFoundBySpotifySearch() throws Exception {
        MediaMetadataCompat track = new MediaMetadataCompat.Builder()
                .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, "5aZkTq1XyLmN0pQrStUv02")
                .putString(MediaMetadataCompat.METADATA_KEY_TITLE, "Harbor Lights")
                .build();
        assertEquals(300, imageWidth(MediaMetadataCompat.class, track));
    }
}
