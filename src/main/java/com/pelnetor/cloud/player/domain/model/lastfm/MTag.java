package com.pelnetor.cloud.player.domain.model.lastfm;

/**
 * Model that represents a last.fm tag.
 */
public class MTag {
  public String name;
}
