/*
 * Holds an artist's name, images and biography from last.fm. Helpers look up an image by size
 * label and check whether the images carry a non-empty URL.
 */
package com.pelnetor.cloud.player.domain.model.lastfm;

import java.util.List;

/**
 * Model that represents artist data from last.fm.
 */
public class MArtistInfo {

  public String name;
  public List<MImage> image;
  public MArtistBio bio;

  public MImage getImageFromSize(final String size) {
    if (image == null || image.size() == 0) {
      return null;
    }

    for (MImage img : image) {
      // The comparison is case-sensitive, so "Large" does not match an entry labelled "large".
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
   * Stops at the first image with a non-empty URL; an empty list gives false.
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
