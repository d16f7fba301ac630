/*
 * Fetches a track's cover through the Glide stream loader registered for MediaMetadataCompat, from
 * the local web API that the class rule runs. The track has only a media id and a title, and the
 * check decodes the returned image with javax.imageio and reads its width.
 */
package com.pelnetor.cloud.player.glide.track;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.support.v4.media.MediaMetadataCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;

import java.io.InputStream;

import javax.imageio.ImageIO;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import webapi.WebApiRule;

/**
 * A track's cover found by a Spotify search, through the loader the app's Glide module
 * registers, against the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class TrackLoaderTest {
    @ClassRule
    public static final WebApiRule WEB_API = new WebApiRule();

    @Test
    public void coverIsTheSecondAlbumImageOfTheFirstHit() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // No artist or album key is set, only the id and the title.
        MediaMetadataCompat track = new MediaMetadataCompat.Builder()
                .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, "5aZkTq1XyLmN0pQrStUv02")
                .putString(MediaMetadataCompat.METADATA_KEY_TITLE, "Harbor Lights")
                .build();
        try (InputStream in = Glide.buildStreamModelLoader(MediaMetadataCompat.class, context)
                .getResourceFetcher(track, 300, 300).loadData(Priority.NORMAL)) {
            // A width of 300 tells which of the album's images came back.
            assertEquals(300, ImageIO.read(in).getWidth());
        }
    }
}
