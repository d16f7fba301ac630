package com.pelnetor.cloud.player.domain.model.soundcloud.v2;

import java.util.List;

/**
 * Model of a SoundCloud api-v2 chart of a genre.
 */
public class MGenreChartResponse {
    public List<MTrackWithScore> collection;
}
