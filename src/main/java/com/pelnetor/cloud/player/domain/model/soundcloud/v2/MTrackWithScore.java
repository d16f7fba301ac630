package com.pelnetor.cloud.player.domain.model.soundcloud.v2;

import com.pelnetor.cloud.player.domain.model.soundcloud.MTrack;

/**
 * One entry of a SoundCloud api-v2 chart.
 */
public class MTrackWithScore {
    public MTrack track;
}
