/*
 * Holds an artist record from last.fm and maps it onto the MBase title, subtitle and id accessors.
 * It also offers a lookup that picks one image by its size label.
 */
package com.pelnetor.cloud.player.domain.model.lastfm;

import com.pelnetor.cloud.player.domain.model.MBase;

import java.util.List;

/**
 * Model that represents last.fm artist data.
 */
@SuppressWarnings("unused")
public class MArtist extends MBase {
  public String name;
  public String url;
  public List<MImage> image;
  public MArtistBio bio;
  public MTags tags;

  @Override
  public String getTitle() {
    return name;
  }

  @Override
  public String getSubtitle() {
    return null;
  }

  @Override
  public long getId() {
    return 0;
  }

  /**
   * Returns the first image whose size label matches, ignoring case, so "Large" finds "large".
   * Returns null when the list is null, empty or has no such size.
   */
  public MImage getImageFromSize(final String size) {
    if (image == null || image.size() == 0) {
      return null;
    }

    for (MImage img : image) {
      if (img.size.equalsIgnoreCase(size)) {
        return img;
      }
    }

    return null;
  }
}
