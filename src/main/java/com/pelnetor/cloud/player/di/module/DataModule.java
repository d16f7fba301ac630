/*
 * Builds a Retrofit last.fm service on a copy of the shared HTTP client that also runs
 * LastfmInterceptor, so every call carries the key and format.
 */
package com.pelnetor.cloud.player.di.module;

import com.pelnetor.cloud.player.common.ApiKeys;
import com.pelnetor.cloud.player.domain.interceptor.LastfmInterceptor;
import com.pelnetor.cloud.player.domain.service.LastfmService;
import com.pelnetor.cloud.player.util.GsonUtils;

import dagger.Module;
import dagger.Provides;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Provides the last.fm service.
 */
@Module
public class DataModule {

    /**
     * Not scoped, so each request for the service builds a new one.
     */
    @Provides
    public LastfmService provideLastfmService(OkHttpClient client) {
        // newBuilder() keeps the shared client's cache, logging and timeouts and adds the
        // interceptor for this service only; Gson parses the JSON responses.
        return new Retrofit.Builder()
                .baseUrl(ApiKeys.url("http://ws.audioscrobbler.com/2.0/"))
                .client(client.newBuilder().addInterceptor(new LastfmInterceptor()).build())
                .addConverterFactory(GsonConverterFactory.create(GsonUtils.getGson()))
                .build()
                .create(LastfmService.class);
    }
}
