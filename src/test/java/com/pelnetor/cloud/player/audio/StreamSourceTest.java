/*
 * Fetches one track through the app's SoundCloud v2 service and converts it to
 * MediaMetadataCompat. It then calls PlaybackManager's private static resolveTrackSource on that
 * metadata by reflection. The class rule runs the local web API for the whole class, and the
 * expected URL carries the second client id, CLIENT_IDS[1].
 */
package com.pelnetor.cloud.player.audio;

import static org.junit.Assert.assertEquals;

import android.support.v4.media.MediaMetadataCompat;

import com.pelnetor.cloud.player.common.ApiKeys;
import com.pelnetor.cloud.player.di.module.NetworkModule;
import com.pelnetor.cloud.player.domain.model.soundcloud.MTrack;
import com.pelnetor.cloud.player.util.MediaMetadataConverter;

import java.lang.reflect.Method;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import webapi.WebApiRule;

/**
 * A SoundCloud stream URL resolved by trying the client ids in turn, against the stand-in (whose
 * catalog has the first id's plays used up).
 */
@RunWith(RobolectricTestRunner.class)
public class StreamSourceTest {
    @ClassRule
    public static final WebApiRule WEB_API = new WebApiRule();

    @Test
    public void streamUrlTakesTheFirstClientIdThatIsAnswered() throws Exception {
        NetworkModule module = new NetworkModule();
        MTrack track = module.provideSoundcloudV2Service(
                module.provideOkHttpClient(RuntimeEnvironment.getApplication()))
                .search("night drive", "genre", 0, 1).execute().body().collection.get(0);
        MediaMetadataCompat metadata = MediaMetadataConverter.fromTrack(track);
        // Reflection is needed as the method is not public; invoke gets null as its receiver,
        // which works only because the method is static.
        Method resolve = PlaybackManager.class.getDeclaredMethod(
                "resolveTrackSource", MediaMetadataCompat.class);
        resolve.setAccessible(true);
        assertEquals(track.uri + "/stream?client_id=" + ApiKeys.CLIENT_IDS[1],
                resolve.invoke(null, metadata));
    }
}
