package com.pelnetor.cloud.player.glide.artist;

import android.content.Context;

import com.bumptech.glide.load.a.c_2;
import com.bumptech.glide.load.c.b.d_2;
import com.bumptech.glide.load.c.l;
import com.bumptech.glide.load.c.m;
import com.pelnetor.cloud.player.domain.interceptor.LastfmInterceptor;
import com.pelnetor.cloud.player.domain.model.localstore.MLocalArtist;
import com.pelnetor.cloud.player.domain.service.LastfmService;
import com.pelnetor.cloud.player.util.GsonUtils;

import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public final class ArtistLoader implements d_2<MLocalArtist> {

    static final int CACHE_SIZE = (int) com.units.size.SizeUnit.MEGABYTES.bytes();
    private l<com.bumptech.glide.load.c.d_2, InputStream> loader;
    private Context context;
    private Retrofit retrofit;
    private LastfmService service;

    public ArtistLoader(Context context,
                                  l<com.bumptech.glide.load.c.d_2, InputStream> loader) {
        this.loader = loader;
        this.context = context;

        // Client for the Lastfm info calls. It has a disk cache in the app cache directory, the
        // Lastfm interceptor, full body logging and 30-second limits.
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .cache(new Cache(context.getCacheDir(), CACHE_SIZE))
                .addInterceptor(new LastfmInterceptor())
                .addInterceptor(new HttpLoggingInterceptor()
                        .setLevel(HttpLoggingInterceptor.Level.BODY))
                        // 30 seconds
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .build();
        // Responses are parsed with the shared Gson from GsonUtils.
        retrofit = new Retrofit.Builder()
                .baseUrl("http://ws.audioscrobbler.com/2.0/")
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create(GsonUtils.getGson()))
                .build();

        // One service per loader, shared by every fetcher this loader creates.
        service = retrofit.create(LastfmService.class);
    }

    @Override
    public final c_2 a(Object model, int width, int height) {
        // The model must be an MLocalArtist, or this cast throws ClassCastException.
        return new ArtistFetcher(context, service, (MLocalArtist) model, loader, width, height);
    }

    public static final class ArtistLoaderFactory implements m<MLocalArtist, InputStream> {
        /**
         * A second client with 500 ms limits. The loader built from it is the one that
         * ArtistFetcher gives the image URL to, so these limits apply to the image download, not
         * the info call.
         */
        private com.bumptech.glide.integration.okhttp3.b_2.a_2 httpFetcherFactory =
                new com.bumptech.glide.integration.okhttp3.b_2.a_2(new OkHttpClient.Builder()
                        .connectTimeout(500, TimeUnit.MILLISECONDS)
                        .readTimeout(500, TimeUnit.MILLISECONDS)
                        .writeTimeout(500, TimeUnit.MILLISECONDS)
                        .build());

        @Override
        public final l<MLocalArtist, InputStream> a(Context context, com.bumptech.glide.load.c.c_2 factories) {
            return new ArtistLoader(context, httpFetcherFactory.a(context, factories));
        }
    }
}
