/*
 * Fetches album art for a track as a Glide data stream in two steps. loadData runs a synchronous
 * Spotify search on the track title, takes an image URL from the first result and hands the
 * download to an inner fetcher from the wrapped GlideUrl loader. cleanup and cancel can reach that
 * inner fetcher only after loadData has created it. Until then, the cancel flag only stops the
 * search from starting.
 */
package com.pelnetor.cloud.player.glide.track;

import android.content.Context;
import android.support.v4.media.MediaMetadataCompat;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.pelnetor.cloud.player.domain.model.spotify.MTrackSearchResponse;
import com.pelnetor.cloud.player.domain.service.SpotifyService;

import timber.log.Timber;

import java.io.InputStream;

/**
 * Responsible for getting a track's album image url from the spotify search api and using
 * it to fetch the image
 */
public final class TrackFetcher implements DataFetcher<InputStream> {

    /**
     * The wrapped URL loader that downloads the image once the search has supplied its address.
     */
    private ModelLoader<GlideUrl, InputStream> loader;

    private Context context;
    private SpotifyService service;
    private MediaMetadataCompat mediaMetadata;
    private int width, height;
    /**
     * Null until loadData reaches the download step, so cleanup and cancel check it before passing
     * the call on.
     */
    private DataFetcher<InputStream> fetcher;
    /**
     * Volatile, so a cancel set by cancel() on another thread is seen by loadData before it starts the
     * search.
     */
    private volatile boolean cancelled;

    public TrackFetcher(Context context,
                        SpotifyService service, MediaMetadataCompat mediaMetadata,
                        ModelLoader<GlideUrl, InputStream> loader, int width, int height) {
        this.loader = loader;
        this.context = context;
        this.service = service;
        this.mediaMetadata = mediaMetadata;
        this.width = width;
        this.height = height;
    }

    @Override
    public final InputStream loadData(Priority priority) throws Exception {
        // The flag is read only here: a cancel that arrives during the search does not stop it,
        // though it still reaches the inner fetcher if that already exists.
        if (mediaMetadata != null && !cancelled) {
            // Searches by the description title with type "track" and a limit of 1, blocking the
            // loader thread until the response arrives.
            MTrackSearchResponse response =
                    service.search(mediaMetadata.getDescription().getTitle().toString(),
                            "track",
                            1).execute()
                            .body();
            Timber.d("onResponse");

                // Takes the first track and the image at index 1 of its album. A result with no
                // tracks, or with fewer than two images, throws IndexOutOfBoundsException out of
                // loadData.
                GlideUrl glideUrl =
                        new GlideUrl(response.tracks.items.get(0).album.images.get(1).url);
                fetcher = loader.getResourceFetcher(glideUrl, width, height);
                return fetcher.loadData(priority);
        }
        // Reached when there is no metadata or the fetch was cancelled before the search began.
        return null;
    }

    @Override
    public final void cleanup() {
        if (fetcher != null) {
            fetcher.cleanup();
        }
    }

    @Override
    public final String getId() {
        // Glide uses this id as the cache key, so tracks with the same media ID share one cached
        // image.
        return String.valueOf(mediaMetadata.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID));
    }

    @Override
    public final void cancel() {
        // Sets the flag first, so that a loadData that has not started yet skips the search.
        cancelled = true;
        if (fetcher != null) {
            fetcher.cancel();
        }
    }
}
