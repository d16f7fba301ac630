package com.pelnetor.cloud.player.domain.service;

import com.pelnetor.cloud.player.domain.model.lastfm.MArtistResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The last.fm web service (http://ws.audioscrobbler.com/2.0/). LastfmInterceptor adds the api key
 * and the format.
 */
public interface LastfmService {

    @GET("?method=artist.getinfo")
    Call<MArtistResponse> getArtistInfo(@Query("artist") String artistName);
}
