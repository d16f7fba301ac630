/*
 * Builds one shared OkHttpClient from the app context and derives the SoundCloud api-v2 Retrofit
 * service from it. The service's client is a copy of the shared one with an extra interceptor, so
 * both keep the same cache, logging and timeouts, while only SoundCloud requests get the client
 * id. Both methods are @Singleton, so the component builds each once.
 */
package com.pelnetor.cloud.player.di.module;

import android.content.Context;

import com.pelnetor.cloud.player.common.ApiKeys;
import com.pelnetor.cloud.player.domain.service.SoundcloudV2Service;
import com.pelnetor.cloud.player.util.GsonUtils;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import javax.inject.Singleton;

import dagger.Module;
import dagger.Provides;
import okhttp3.Cache;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Provides the HTTP client and the SoundCloud api-v2 service.
 */
@Module
public class NetworkModule {

    /**
     * A 10 MB disk cache in the app cache directory, full body logging and 30-second limits.
     */
    @Provides
    @Singleton
    public OkHttpClient provideOkHttpClient(Context context) {
        // 10 * 1024 * 1024 gives 10,485,760 bytes of cache; connect, read and write each time out
        // after 30 seconds.
        return new OkHttpClient.Builder()
                .cache(new Cache(context.getCacheDir(), 10 * 1024 * 1024))
                .addInterceptor(new HttpLoggingInterceptor()
                        .setLevel(HttpLoggingInterceptor.Level.BODY))
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .build();
    }

    /**
     * Every call carries the first SoundCloud client id.
     */
    @Provides
    @Singleton
    public SoundcloudV2Service provideSoundcloudV2Service(OkHttpClient client) {
        // newBuilder() leaves the shared client unchanged, so other services built on it do not
        // get this query parameter.
        OkHttpClient soundcloudClient = client.newBuilder()
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        // Rewrites each request's URL, appending client_id after any query it
                        // already has, so search/tracks?q=x gets a second parameter rather than a
                        // replaced query.
                        return chain.proceed(chain.request().newBuilder()
                                .url(chain.request().url().newBuilder()
                                        .addQueryParameter("client_id", ApiKeys.CLIENT_IDS[0])
                                        .build())
                                .build());
                    }
                })
                .build();
        // Gson from GsonUtils turns the JSON bodies into the v2 response models.
        return new Retrofit.Builder()
                .baseUrl(ApiKeys.url("https://api-v2.soundcloud.com/"))
                .client(soundcloudClient)
                .addConverterFactory(GsonConverterFactory.create(GsonUtils.getGson()))
                .build()
                .create(SoundcloudV2Service.class);
    }
}
