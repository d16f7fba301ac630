/*
 * Represents a local music genre by id, name, song count and image URLs, displayed through MBase
 * and offered as a PlaylistItem. It is marked for Parceler so it can be parcelled.
 */
package com.pelnetor.cloud.player.domain.model.localstore;

import com.musicapps.musicplayer.hd.R;
import com.pelnetor.cloud.player.common.App;
import com.pelnetor.cloud.player.domain.PlaylistItem;
import com.pelnetor.cloud.player.domain.model.MBase;

import java.util.List;

@org.parceler.Parcel
public class MLocalGenre extends MBase implements PlaylistItem {

  public long id;
  public int numberOfSongs;
  public String name;
  public List<String> imageUrls;

  @Override
  public String getTitle() {
    return name;
  }

  @Override
  public long getId() {
    return id;
  }

  @Override
  public String getSubtitle() {
    // The quantity string is chosen by numberOfSongs, so 1 and 5 can give different word forms.
    return numberOfSongs + " " + App.getAppContext().getResources().getQuantityString(R.plurals.plurals_song, numberOfSongs);
  }

  @Override
  public List<String> getImageUrls() {
    return imageUrls;
  }
}
