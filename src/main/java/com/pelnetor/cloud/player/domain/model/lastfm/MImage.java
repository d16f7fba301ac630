/*
 * Holds one last.fm image entry, its URL and size label, with a check for a non-empty URL. Size
 * now groups the label strings that the lookups by size compare against an entry's size field.
 */
package com.pelnetor.cloud.player.domain.model.lastfm;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.pelnetor.cloud.player.domain.model.MBase;

/**
 * Model that represents an image entry from last.fm.
 */
@SuppressWarnings("unused")
public class MImage extends MBase {
  /**
   * Gson reads the JSON key "#text" into url.
   */
  @SerializedName("#text")
  public String url;
  public String size;

  @Override
  public String getTitle() {
    return null;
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
   * False for both a null and an empty URL, per TextUtils.isEmpty.
   */
  public boolean hasImageUrl() {
    return !TextUtils.isEmpty(url);
  }

  /**
   * These values are compared with an image's size field when a lookup picks one image from a
   * list.
   */
  public class Size {
    public static final String SMALL = "small";
    public static final String MEDIUM = "medium";
    public static final String LARGE = "large";
    public static final String EXTRA_LARGE = "extralarge";
    public static final String MEGA = "mega";
  }
}
