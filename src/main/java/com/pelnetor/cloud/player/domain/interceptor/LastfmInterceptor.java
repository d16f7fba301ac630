package com.pelnetor.cloud.player.domain.interceptor;

import com.pelnetor.cloud.player.common.ApiKeys;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Adds the api key and the JSON format that every last.fm call needs.
 */
public class LastfmInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        HttpUrl url = chain.request().url().newBuilder()
                .addQueryParameter("api_key", ApiKeys.LASTFM_API_KEY)
                .addQueryParameter("format", "json")
                .build();
        return chain.proceed(chain.request().newBuilder().url(url).build());
    }
}
