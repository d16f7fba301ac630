package com.pelnetor.cloud.player.glide.artist;

import android.content.Context;

import com.bumptech.glide.load.a.c_2;
import com.bumptech.glide.load.c.d_2;
import com.bumptech.glide.load.c.l;
import com.pelnetor.cloud.player.domain.model.lastfm.MArtistResponse;
import com.pelnetor.cloud.player.domain.model.localstore.MLocalArtist;
import com.pelnetor.cloud.player.domain.service.LastfmService;

import java.io.InputStream;

/**
 * Responsible for getting an artist thumbnail url from the lastfm artist info api and using
 * it to fetch the thumbnails
 */
public final class ArtistFetcher implements c_2 {

    private l<d_2, InputStream> loader;

    private Context context;
    private LastfmService service;
    private MLocalArtist artist;
    private int width, height;
    private c_2<InputStream> fetcher;
    /**
     * Volatile, so a cancel set by c() on another thread is seen by a(int) before it starts the
     * lookup.
     */
    private volatile boolean cancelled;

    public ArtistFetcher(Context context, LastfmService service, MLocalArtist artist,
                         l<d_2, InputStream> loader, int width, int height) {
        this.loader = loader;
        this.context = context;
        this.service = service;
        this.artist = artist;
        this.width = width;
        this.height = height;
    }

    @Override
    public final Object a(int priority) throws Exception {
        // A null artist or an earlier cancel skips the Lastfm request and yields null.
        if (artist != null && !cancelled) {
            MArtistResponse response =
                    service.getArtistInfo(artist.artistName).execute().body();

            // Uses the "extralarge" image from the Lastfm response as the URL to download.
            d_2 glideUrl =
                    new d_2(response.artist.getImageFromSize("extralarge").url);
            // Keep the inner fetcher so that a() and c() can pass on to it once the download has
            // started.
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
        // The key is the artist id, so two artists with the same id share one key.
        return String.valueOf(artist.getId());
    }

    @Override
    public final void c() {
        cancelled = true;
        if (fetcher != null) {
            fetcher.c();
        }
    }
}
