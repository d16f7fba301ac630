package com.pelnetor.cloud.player.domain.model.soundcloud.v2;

import com.pelnetor.cloud.player.domain.model.soundcloud.MTrack;

import java.util.List;

/**
 * Model of a page of SoundCloud api-v2 track search results.
 */
public class MSearchTrackResponse {
    public List<MTrack> collection;
}
