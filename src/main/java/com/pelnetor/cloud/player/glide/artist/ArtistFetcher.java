package com.pelnetor.cloud.player.glide.artist;

import android.content.Context;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.pelnetor.cloud.player.domain.model.lastfm.MArtistResponse;
import com.pelnetor.cloud.player.domain.model.lastfm.MImage;
import com.pelnetor.cloud.player.domain.model.localstore.MLocalArtist;
import com.pelnetor.cloud.player.domain.service.LastfmService;

import java.io.InputStream;

/**
 * Responsible for getting an artist thumbnail url from the lastfm artist info api and using
 * it to fetch the thumbnails
 */
public final class ArtistFetcher implements DataFetcher<InputStream> {

    private ModelLoader<GlideUrl, InputStream> loader;

    private Context context;
    private LastfmService service;
    private MLocalArtist artist;
    private int width, height;
    private DataFetcher<InputStream> fetcher;
    /**
     * Volatile, so a cancel set by cancel() on another thread is seen by loadData before it starts the
     * lookup.
     */
    private volatile boolean cancelled;

    public ArtistFetcher(Context context, LastfmService service, MLocalArtist artist,
                         ModelLoader<GlideUrl, InputStream> loader, int width, int height) {
        this.loader = loader;
        this.context = context;
        this.service = service;
        this.artist = artist;
        this.width = width;
        this.height = height;
    }

    @Override
    public final InputStream loadData(Priority priority) throws Exception {
        // A null artist or an earlier cancel skips the Lastfm request and yields null.
        if (artist != null && !cancelled) {
            MArtistResponse response =
                    service.getArtistInfo(artist.artistName).execute().body();

            // Uses the "extralarge" image from the Lastfm response as the URL to download.
            GlideUrl glideUrl =
                    new GlideUrl(response.artist.getImageFromSize(MImage.Size.EXTRA_LARGE).url);
            // Keep the inner fetcher so that cleanup() and cancel() can pass on to it once the download has
            // started.
            fetcher = loader.getResourceFetcher(glideUrl, width, height);
            return fetcher.loadData(priority);
        }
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
        // The key is the artist id, so two artists with the same id share one key.
        return String.valueOf(artist.getId());
    }

    @Override
    public final void cancel() {
        cancelled = true;
        if (fetcher != null) {
            fetcher.cancel();
        }
    }
}
