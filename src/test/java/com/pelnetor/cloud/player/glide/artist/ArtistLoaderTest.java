/*
 * Asks Glide for the stream loader registered for MLocalArtist and fetches one artist's picture at
 * 300 by 300 from the local web API the class rule runs. The stream is decoded with javax.imageio,
 * and only its width is checked; try-with-resources closes it.
 */
package com.pelnetor.cloud.player.glide.artist;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.pelnetor.cloud.player.domain.model.localstore.MLocalArtist;

import java.io.InputStream;

import javax.imageio.ImageIO;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import webapi.WebApiRule;

/**
 * An artist's picture, the extralarge image of Last.fm artist.getinfo, through the loader the
 * app's Glide module registers, against the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ArtistLoaderTest {
    @ClassRule
    public static final WebApiRule WEB_API = new WebApiRule();

    @Test
    public void pictureIsTheExtraLargeLastfmImage() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        MLocalArtist artist = new MLocalArtist();
        artist.artistName = "Neon Harbor";
        try (InputStream in = Glide.buildStreamModelLoader(MLocalArtist.class, context)
                .getResourceFetcher(artist, 300, 300).loadData(Priority.NORMAL)) {
            assertEquals(300, ImageIO.read(in).getWidth());
        }
    }
}
