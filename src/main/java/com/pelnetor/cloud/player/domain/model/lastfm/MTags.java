package com.pelnetor.cloud.player.domain.model.lastfm;

import java.util.List;

/**
 * Model of an artist's tags in last.fm artist data.
 */
public class MTags {
  public List<MTag> tag;
}
