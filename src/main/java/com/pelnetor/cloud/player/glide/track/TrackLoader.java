/*
 * Plugs MediaMetadataCompat models into Glide as a stream loader, in the same way as the artist
 * loader but backed by the Spotify search API. The nested factory's build creates a TrackLoader
 * that owns a Retrofit SpotifyService and wraps an OkHttp GlideUrl loader. For each request,
 * getResourceFetcher hands both to a new TrackFetcher, which searches for the track and downloads
 * an album image through the wrapped loader.
 */
package com.pelnetor.cloud.player.glide.track;

import android.content.Context;
import android.support.v4.media.MediaMetadataCompat;

import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.stream.StreamModelLoader;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.pelnetor.cloud.player.common.ApiKeys;
import com.pelnetor.cloud.player.domain.service.SpotifyService;
import com.pelnetor.cloud.player.util.GsonUtils;

import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * A Glide stream loader for MediaMetadataCompat models.
 */
public final class TrackLoader implements StreamModelLoader<MediaMetadataCompat> {

    /**
     * One megabyte in bytes, cast to int, used as the limit for the API response cache.
     */
    static final int CACHE_SIZE = (int) com.units.size.SizeUnit.MEGABYTES.bytes();
    private ModelLoader<com.bumptech.glide.load.model.GlideUrl, InputStream> loader;
    private Context context;
    private Retrofit retrofit;
    private SpotifyService service;

    /**
     * Every fetcher made by this loader shares the client and service built in this constructor.
     */
    public TrackLoader(Context context,
                                  ModelLoader<com.bumptech.glide.load.model.GlideUrl, InputStream> loader) {
        this.loader = loader;
        this.context = context;

        // This client has no request interceptor, only full body logging. Its cache is placed
        // directly in the app cache directory rather than in a subfolder.
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .cache(new Cache(context.getCacheDir(), CACHE_SIZE))
                .addInterceptor(new HttpLoggingInterceptor()
                        .setLevel(HttpLoggingInterceptor.Level.BODY))
                // 30 seconds
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .build();
        // The Spotify base address goes through ApiKeys.url, and responses are parsed with the
        // shared Gson instance.
        retrofit = new Retrofit.Builder()
                .baseUrl(ApiKeys.url("https://api.spotify.com/v1/"))
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create(GsonUtils.getGson()))
                .build();

        // The single service instance that every TrackFetcher from this loader calls.
        service = retrofit.create(SpotifyService.class);
    }

    /**
     * A new fetcher is built per request and carries the requested width and height on to the
     * image download.
     */
    @Override
    public final DataFetcher<InputStream> getResourceFetcher(MediaMetadataCompat model,
                                                              int width, int height) {
        return new TrackFetcher(context, service, (MediaMetadataCompat) model, loader, width, height);
    }

    /**
     * Glide calls this factory to obtain the loader; the image download client it holds is
     * separate from the API client.
     */
    public static final class TrackLoaderFactory implements ModelLoaderFactory<MediaMetadataCompat, InputStream> {
        /**
         * Connect, read and write are each limited to 500 milliseconds, keeping image downloads
         * short next to the 30-second API calls.
         */
        private com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader.Factory httpFetcherFactory =
                new com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader.Factory(new OkHttpClient.Builder()
                        .connectTimeout(500, TimeUnit.MILLISECONDS)
                        .readTimeout(500, TimeUnit.MILLISECONDS)
                        .writeTimeout(500, TimeUnit.MILLISECONDS)
                        .build());

        /**
         * Each call constructs a new TrackLoader, and with it a new API client and Retrofit
         * service.
         */
        @Override
        public final ModelLoader<MediaMetadataCompat, InputStream> build(Context context, com.bumptech.glide.load.model.GenericLoaderFactory factories) {
            return new TrackLoader(context, httpFetcherFactory.build(context, factories));
        }

        /**
         * Nothing is held here that needs releasing.
         */
        @Override
        public final void teardown() {
        }
    }
}
