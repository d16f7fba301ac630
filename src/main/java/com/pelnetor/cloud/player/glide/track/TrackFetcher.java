package com.pelnetor.cloud.player.glide.track;

import android.content.Context;
import android.support.v4.media.MediaMetadataCompat;

import com.bumptech.glide.load.a.c_2;
import com.bumptech.glide.load.c.d_2;
import com.bumptech.glide.load.c.l;
import com.pelnetor.cloud.player.domain.model.spotify.MTrackSearchResponse;
import com.pelnetor.cloud.player.domain.service.SpotifyService;

import f.a.a_2;

import java.io.InputStream;

/**
 * Responsible for getting a track's album image url from the spotify search api and using
 * it to fetch the image
 */
public final class TrackFetcher implements c_2 {

    private l<d_2, InputStream> loader;

    private Context context;
    private SpotifyService service;
    private MediaMetadataCompat mediaMetadata;
    private int width, height;
    private c_2<InputStream> fetcher;
    /**
     * Volatile, so a cancel set by c() on another thread is seen by a(int) before it starts the
     * search.
     */
    private volatile boolean cancelled;

    public TrackFetcher(Context context,
                        SpotifyService service, MediaMetadataCompat mediaMetadata,
                        l<d_2, InputStream> loader, int width, int height) {
        this.loader = loader;
        this.context = context;
        this.service = service;
        this.mediaMetadata = mediaMetadata;
        this.width = width;
        this.height = height;
    }

    @Override
    public final Object a(int priority) throws Exception {
        // Null metadata or an earlier cancel skips the Spotify request and yields null.
        if (mediaMetadata != null && !cancelled) {
            // Searches by the text taken from the metadata, with type "track" and at most 1
            // result.
            MTrackSearchResponse response =
                    service.search(mediaMetadata.a().b.toString(),
                            "track",
                            1).execute()
                            .body();
            a_2.d("onResponse");

                // Takes the first track and its album's second image, at index 1. An empty result
                // or an album with fewer than two images throws here.
                d_2 glideUrl =
                        new d_2(response.tracks.items.get(0).album.images.get(1).url);
                fetcher = loader.a(glideUrl, width, height);
                return fetcher.a(priority);
        }
        return null;
    }

    @Override
    public final void a() {
        if (fetcher != null) {
            fetcher.a();
        }
    }

    @Override
    public final String b() {
        return String.valueOf(mediaMetadata.a(MediaMetadataCompat.METADATA_KEY_MEDIA_ID));
    }

    @Override
    public final void c() {
        cancelled = true;
        if (fetcher != null) {
            fetcher.c();
        }
    }
}
