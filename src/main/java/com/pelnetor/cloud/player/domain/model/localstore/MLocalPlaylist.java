/*
 * Represents a local playlist by id, name, path, track count and artwork URLs, displayed through
 * MBase and offered as a PlaylistItem. It is marked for Parceler so it can be parcelled.
 */
package com.pelnetor.cloud.player.domain.model.localstore;

import com.musicapps.musicplayer.hd.R;
import com.pelnetor.cloud.player.common.App;
import com.pelnetor.cloud.player.domain.PlaylistItem;
import com.pelnetor.cloud.player.domain.model.MBase;

import java.util.List;

/**
 * Model that represents local playlist data.
 */
@org.parceler.Parcel
public class MLocalPlaylist extends MBase implements PlaylistItem {

	public long id;
	public int tracksCount;
	/**
	 * Starts as an empty string rather than null, so getTitle gives "" until a name is set.
	 */
	public String playlistName = "";
	public String playlistPath;

	public List<String> artworkUrls;

	/**
	 * The parcel reader builds instances with this no-argument constructor before filling the
	 * fields.
	 */
	public MLocalPlaylist() { }

	@Override
	public String getTitle() {
		return playlistName;
	}

	@Override
	public String getSubtitle() {
		// The quantity string is chosen by tracksCount, so 1 and 4 can give different word forms.
		return tracksCount + " " + App.getAppContext().getResources().getQuantityString(R.plurals.plurals_song, tracksCount);
	}

	@Override
	public long getId() {
		return id;
	}

	@Override
	public List<String> getImageUrls() {
		return artworkUrls;
	}
}
