/*
 * Retrofit declarations of two api-v2 GET calls, track search and genre charts, each returning a
 * Call that the caller must execute or enqueue.
 */
package com.pelnetor.cloud.player.domain.service;

import com.pelnetor.cloud.player.domain.model.soundcloud.v2.MGenreChartResponse;
import com.pelnetor.cloud.player.domain.model.soundcloud.v2.MSearchTrackResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The SoundCloud api-v2 (https://api-v2.soundcloud.com/). The client id is added by the client
 * that NetworkModule builds.
 */
public interface SoundcloudV2Service {

    /**
     * Pages with offset and limit; for example offset 20 and limit 20 ask for results 21 to 40.
     */
    @GET("search/tracks")
    Call<MSearchTrackResponse> search(@Query("q") String query, @Query("facet") String facet,
                                      @Query("offset") int offset, @Query("limit") int limit);

    /**
     * Takes limit before offset, the reverse of search(..), so positional arguments must follow
     * each signature.
     */
    @GET("charts")
    Call<MGenreChartResponse> getChartOfGenre(@Query("genre") String genreKey,
                                              @Query("kind") String kind,
                                              @Query("limit") int limit,
                                              @Query("offset") int offset);
}
