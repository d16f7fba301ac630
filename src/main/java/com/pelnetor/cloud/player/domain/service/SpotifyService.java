/*
 * Declares one Retrofit GET search call, whose response model keeps only album image URLs.
 */
package com.pelnetor.cloud.player.domain.service;

import com.pelnetor.cloud.player.domain.model.spotify.MTrackSearchResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The Spotify web API (https://api.spotify.com/v1/).
 */
public interface SpotifyService {

    /**
     * type selects what kind of item the search looks for; limit caps the number of items
     * returned.
     */
    @GET("search")
    Call<MTrackSearchResponse> search(@Query("q") String query, @Query("type") String type,
                                      @Query("limit") int limit);
}
