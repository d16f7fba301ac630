/*
 * Plugs MLocalArtist models into Glide as a stream loader. The nested factory's build creates an
 * ArtistLoader that owns a Retrofit Lastfm service and wraps an OkHttp-backed GlideUrl loader.
 * getResourceFetcher then hands both to a new ArtistFetcher for each request; that fetcher looks
 * up the artist's image URL through the service and downloads the image through the wrapped
 * loader. Two HTTP clients are involved: the API client with 30-second limits and the factory's
 * image client with 500-millisecond limits.
 */
package com.pelnetor.cloud.player.glide.artist;

import android.content.Context;

import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.stream.StreamModelLoader;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.pelnetor.cloud.player.common.ApiKeys;
import com.pelnetor.cloud.player.domain.interceptor.LastfmInterceptor;
import com.pelnetor.cloud.player.domain.model.localstore.MLocalArtist;
import com.pelnetor.cloud.player.domain.service.LastfmService;
import com.pelnetor.cloud.player.util.GsonUtils;

import java.io.File;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public final class ArtistLoader implements StreamModelLoader<MLocalArtist> {

    /**
     * One megabyte in bytes, cast to int, used as the disk cache limit for the Lastfm API
     * responses.
     */
    static final int CACHE_SIZE = (int) com.units.size.SizeUnit.MEGABYTES.bytes();
    private ModelLoader<com.bumptech.glide.load.model.GlideUrl, InputStream> loader;
    private Context context;
    private Retrofit retrofit;
    private LastfmService service;

    /**
     * Each loader builds its own HTTP client and Retrofit service here, and every fetcher it
     * creates shares that one service.
     */
    public ArtistLoader(Context context,
                                  ModelLoader<com.bumptech.glide.load.model.GlideUrl, InputStream> loader) {
        this.loader = loader;
        this.context = context;

        // Client for the Lastfm info calls. It has a disk cache in the app cache directory, the
        // Lastfm interceptor, full body logging and 30-second limits.
        // The cache has a folder of its own: two OkHttp caches must not share a directory.
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .cache(new Cache(new File(context.getCacheDir(), "artist"), CACHE_SIZE))
                .addInterceptor(new LastfmInterceptor())
                .addInterceptor(new HttpLoggingInterceptor()
                        .setLevel(HttpLoggingInterceptor.Level.BODY))
                        // 30 seconds
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .build();
        // The Lastfm base address goes through ApiKeys.url before Retrofit uses it, and responses
        // are parsed with the shared Gson instance.
        retrofit = new Retrofit.Builder()
                .baseUrl(ApiKeys.url("http://ws.audioscrobbler.com/2.0/"))
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create(GsonUtils.getGson()))
                .build();

        service = retrofit.create(LastfmService.class);
    }

    /**
     * Builds a new fetcher for each request, passing on the requested size so the wrapped URL
     * loader can use it for the image download.
     */
    @Override
    public final DataFetcher<InputStream> getResourceFetcher(MLocalArtist model, int width, int height) {
        return new ArtistFetcher(context, service, (MLocalArtist) model, loader, width, height);
    }

    /**
     * Glide calls this factory to obtain the loader; the image download client it holds is
     * separate from the API client.
     */
    public static final class ArtistLoaderFactory implements ModelLoaderFactory<MLocalArtist, InputStream> {
        /**
         * Connect, read and write are each limited to 500 milliseconds, so an image download that
         * stalls fails quickly rather than waiting for the 30-second API limits.
         */
        private com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader.Factory httpFetcherFactory =
                new com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader.Factory(new OkHttpClient.Builder()
                        .connectTimeout(500, TimeUnit.MILLISECONDS)
                        .readTimeout(500, TimeUnit.MILLISECONDS)
                        .writeTimeout(500, TimeUnit.MILLISECONDS)
                        .build());

        /**
         * Each call builds a new ArtistLoader, and with it a new API client, cache and Retrofit
         * service.
         */
        @Override
        public final ModelLoader<MLocalArtist, InputStream> build(Context context, com.bumptech.glide.load.model.GenericLoaderFactory factories) {
            return new ArtistLoader(context, httpFetcherFactory.build(context, factories));
        }

        /**
         * Nothing is held here that needs releasing.
         */
        @Override
        public final void teardown() {
        }
    }
}
