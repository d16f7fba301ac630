package com.pelnetor.cloud.player.glide.track;

import android.content.Context;
import android.support.v4.media.MediaMetadataCompat;

import com.bumptech.glide.load.a.c_2;
import com.bumptech.glide.load.c.b.d_2;
import com.bumptech.glide.load.c.l;
import com.bumptech.glide.load.c.m;
import com.pelnetor.cloud.player.domain.service.SpotifyService;
import com.pelnetor.cloud.player.util.GsonUtils;

import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public final class TrackLoader implements d_2<MediaMetadataCompat> {

    static final int CACHE_SIZE = (int) com.units.size.SizeUnit.MEGABYTES.bytes();
    private l<com.bumptech.glide.load.c.d_2, InputStream> loader;
    private Context context;
    private Retrofit retrofit;
    private SpotifyService service;

    public TrackLoader(Context context,
                                  l<com.bumptech.glide.load.c.d_2, InputStream> loader) {
        this.loader = loader;
        this.context = context;

        // Client for the Spotify search calls. It has a disk cache in the app cache directory,
        // full body logging and 30-second limits, and no interceptor.
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .cache(new Cache(context.getCacheDir(), CACHE_SIZE))
                .addInterceptor(new HttpLoggingInterceptor()
                        .setLevel(HttpLoggingInterceptor.Level.BODY))
                // 30 seconds
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .build();
        // Responses are parsed with the shared Gson from GsonUtils.
        retrofit = new Retrofit.Builder()
                .baseUrl("https://api.spotify.com/v1/")
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create(GsonUtils.getGson()))
                .build();

        service = retrofit.create(SpotifyService.class);
    }

    @Override
    public final c_2 a(Object model,
                                                              int width, int height) {
        // The model must be a MediaMetadataCompat, or this cast throws ClassCastException.
        return new TrackFetcher(context, service, (MediaMetadataCompat) model, loader, width, height);
    }

    public static final class TrackLoaderFactory implements m<MediaMetadataCompat, InputStream> {
        /**
         * A second client with 500 ms limits. The loader built from it is the one that
         * TrackFetcher gives the image URL to.
         */
        private com.bumptech.glide.integration.okhttp3.b_2.a_2 httpFetcherFactory =
                new com.bumptech.glide.integration.okhttp3.b_2.a_2(new OkHttpClient.Builder()
                        .connectTimeout(500, TimeUnit.MILLISECONDS)
                        .readTimeout(500, TimeUnit.MILLISECONDS)
                        .writeTimeout(500, TimeUnit.MILLISECONDS)
                        .build());

        @Override
        public final l<MediaMetadataCompat, InputStream> a(Context context, com.bumptech.glide.load.c.c_2 factories) {
            return new TrackLoader(context, httpFetcherFactory.a(context, factories));
        }
    }
}
