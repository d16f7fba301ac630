package com.pelnetor.cloud.player.domain.model.lastfm;

/**
 * Model of the last.fm artist.getinfo response.
 */
public class MArtistResponse {
  public MArtist artist;
}
