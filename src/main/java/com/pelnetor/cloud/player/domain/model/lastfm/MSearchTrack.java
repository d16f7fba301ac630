/*
 * Holds a track returned by a last.fm search: its name, link and images. Helpers pick an image by
 * size label and test whether the images carry a usable URL.
 */
package com.pelnetor.cloud.player.domain.model.lastfm;

import java.util.List;

/**
 * Model that represents a track found by a last.fm search.
 */
public class MSearchTrack {

  public String name;
  public String url;
  public List<MImage> image;

  /**
   * Returns the first image whose label equals size exactly, or null when none matches or the list
   * is null or empty.
   */
  public MImage getImageFromSize(final String size) {
    if (image == null || image.size() == 0) {
      return null;
    }

    for (MImage img : image) {
      if (img.size.equals(size)) {
        return img;
      }
    }

    return null;
  }

  /**
   * True only when an image of that size exists and its URL is non-empty.
   */
  public boolean hashImageUrl(final String size) {
    MImage img = getImageFromSize(size);
    return img != null && img.hasImageUrl();
  }

  /**
   * Breaks at the first image with a non-empty URL; an empty list leaves valid false.
   */
  public boolean hasOneImageUrlAtLease() {
    boolean valid = false;
    for (MImage img : image) {
      if (img.hasImageUrl()) {
        valid = true;
        break;
      }
    }
    return valid;
  }

}
