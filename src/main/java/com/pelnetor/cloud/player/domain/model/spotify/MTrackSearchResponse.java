package com.pelnetor.cloud.player.domain.model.spotify;

import java.util.List;

/**
 * Model of a Spotify track search response, with only the path to the album images.
 */
public class MTrackSearchResponse {

    public Tracks tracks;

    public static class Tracks {
        public List<Track> items;
    }

    public static class Track {
        public Album album;
    }

    public static class Album {
        public List<Image> images;
    }

    public static class Image {
        public String url;
    }
}
