/*
 * Represents a folder of songs by name and path, shows a pluralised song count as its subtitle and
 * derives its id from the path.
 */
package com.pelnetor.cloud.player.domain.model.localstore;

import com.musicapps.musicplayer.hd.R;
import com.pelnetor.cloud.player.common.App;
import com.pelnetor.cloud.player.domain.model.MBase;

public class MDirectory extends MBase {
  public String name;
  public String path;
  public int songCount;

  @Override
  public String getTitle() {
    return name;
  }

  @Override
  public String getSubtitle() {
    // The quantity string is chosen by songCount, so 1 and 3 can give different word forms.
    return songCount + " " + App.getAppContext().getResources().getQuantityString(R.plurals
        .plurals_song, songCount);
  }

  @Override
  public long getId() {
    // Equal paths give equal ids; the int hash is widened to long.
    return path.hashCode();
  }
}
