/*
 * Holds a local artist's id, name and track and album counts for display through MBase. It is
 * marked for Parceler so it can be parcelled. A nested comparator orders artists by name.
 */
package com.pelnetor.cloud.player.domain.model.localstore;

import com.musicapps.musicplayer.hd.R;
import com.pelnetor.cloud.player.common.App;
import com.pelnetor.cloud.player.domain.model.MBase;

import java.util.Comparator;

/**
 * Model that represents local artist data.
 */
@org.parceler.Parcel
public class MLocalArtist extends MBase {
	public long artistId;
	public int trackCount;
	public int albumCount;
	public String artistName;

	@Override
	public String getTitle() {
		return artistName;
	}

	@Override
	public String getSubtitle() {
		// Builds the track count and its quantity string, then a bullet, then the album count and
		// its quantity string. Each quantity string is chosen by its own count.
		return trackCount + " " + App.getAppContext().getResources().getQuantityString(R.plurals.plurals_song, trackCount)
				+ " \u2022 " + albumCount + " " + App.getAppContext().getResources().getQuantityString(R.plurals.plurals_album, albumCount);
	}

  @Override
  public long getId() {
    // The artist's id is used directly as the item id.
    return artistId;
  }

  public static class MLocalArtistComparator implements Comparator<MLocalArtist> {

		@Override
		public int compare(MLocalArtist o1, MLocalArtist o2) {
			// Both names are lower-cased first, so "abba" and "ABBA" compare equal; otherwise
			// ordering is by character value.
			return o1.artistName.toLowerCase().compareTo(o2.artistName.toLowerCase());
		}
	}
}
