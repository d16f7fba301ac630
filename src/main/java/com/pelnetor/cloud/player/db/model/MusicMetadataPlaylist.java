/*
 * Models a playlist row that owns tracks through their playlist column, and fixes the first five
 * row ids as built-in lists: recently played, most played, favorites, playing queue and temporary
 * queue. prePopulate creates any that are missing, relying on insert order to give them ids 1 to
 * 5, and the getters find them by those ids. The save methods record plays into the recently and
 * most played lists, and the track queries read them back sorted. getById also fills the card
 * fields used by getSubtitle and getImageUrls.
 */
package com.pelnetor.cloud.player.db.model;

import android.content.Context;
import android.support.v4.media.MediaMetadataCompat;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;
import com.musicapps.musicplayer.hd.R;
import com.pelnetor.cloud.player.common.App;
import com.pelnetor.cloud.player.domain.PlaylistItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Playlists stored in the database, including the auto playlists: Recently played, most played, favorite.
 *
 * - Recently played: this playlist stores list of {@link MusicMetadata} with its
 * {@link MusicMetadata#lastPlayedTime} updated everytime a metadata played.
 *
 * - Most played: this playlist stores played songs and increments their
 * {@link MusicMetadata#playbackCount} value.
 *
 * - Favorite: this playlist stores favorite songs.
 *
 * - Playing queue and temporary playing queue.
 *
 * Playlists with an id above 5 are regular user playlists.
 */

@Table(name = "MusicMetadataPlaylist")
public class MusicMetadataPlaylist extends Model implements PlaylistItem {
	/**
	 * These ids match the built-in lists only if prePopulate inserts them into an empty table in
	 * its fixed order.
	 */
	public static final int RECENTLY_PLAYED_PLAYLIST_ID = 1;
	public static final int MOSTLY_PLAYED_PLAYLIST_ID = 2;
	public static final int FAVORITE_PLAYLIST_ID = 3;


	@Column public String playlistName;

	// create 1-* relationship with songs, use {@link MusicMetadata#playlist}
	public List<MusicMetadata> getItems() {
		// Reads MusicMetadata rows whose playlist column points at this row, running a new query
		// on each call.
		return getMany(MusicMetadata.class, "playlist");
	}

	public static void prePopulate(Context context) {
		// Each block checks one fixed id and saves a new row if it is missing. Order matters
		// because ids come from the insert: on a fresh table the first save gets 1, the second 2,
		// and so on up to 5.
		if (MusicMetadataPlaylist.getRecentlyPlayedPlaylist() == null) {
			MusicMetadataPlaylist defaultPlaylist = new MusicMetadataPlaylist();
			defaultPlaylist.playlistName =
					context.getString(R.string.auto_playlist_recently_played);
			defaultPlaylist.save();
		} // RECENTLY_PLAYED_PLAYLIST_ID

		if (MusicMetadataPlaylist.getMostPlayedPlaylist() == null) {
			MusicMetadataPlaylist defaultPlaylist = new MusicMetadataPlaylist();
			defaultPlaylist.playlistName = context.getString(R.string.auto_playlist_top_songs);
			defaultPlaylist.save();
		} // MOSTLY_PLAYED_PLAYLIST_ID

		if (MusicMetadataPlaylist.getFavoritePlaylist() == null) {
			MusicMetadataPlaylist defaultPlaylist = new MusicMetadataPlaylist();
			defaultPlaylist.playlistName = context.getString(R.string.auto_playlist_favorites_songs);
			defaultPlaylist.save();
		} // FAVORITE_PLAYLIST_ID

		if (MusicMetadataPlaylist.getPlayingQueuePlaylist() == null) {
			MusicMetadataPlaylist defaultPlaylist = new MusicMetadataPlaylist();
			defaultPlaylist.playlistName = context.getString(R.string.playing_queue);
			defaultPlaylist.save();
		} // playing queue, id 4

		// The playing queue and the temporary queue share one display name and are told apart only
		// by id.
		if (MusicMetadataPlaylist.getTempPlayingQueuePlaylist() == null) {
			MusicMetadataPlaylist defaultPlaylist = new MusicMetadataPlaylist();
			defaultPlaylist.playlistName = context.getString(R.string.playing_queue);
			defaultPlaylist.save();
		} // temporary playing queue, id 5
	}

	public static MusicMetadataPlaylist getRecentlyPlayedPlaylist() {
		return new Select()
				.from(MusicMetadataPlaylist.class)
				.where("Id = ?", RECENTLY_PLAYED_PLAYLIST_ID)
				.executeSingle();
	}

	public static MusicMetadataPlaylist getMostPlayedPlaylist() {
		return new Select()
				.from(MusicMetadataPlaylist.class)
				.where("Id = ?", MOSTLY_PLAYED_PLAYLIST_ID)
				.executeSingle();
	}

	public static MusicMetadataPlaylist getFavoritePlaylist() {
		return new Select()
				.from(MusicMetadataPlaylist.class)
				.where("Id = ?", FAVORITE_PLAYLIST_ID)
				.executeSingle();
	}

	public static MusicMetadataPlaylist getPlayingQueuePlaylist() {
		return new Select()
				.from(MusicMetadataPlaylist.class)
				.where("Id = ?", 4)
				.executeSingle();
	}
	public static MusicMetadataPlaylist getTempPlayingQueuePlaylist() {
		return new Select()
				.from(MusicMetadataPlaylist.class)
				.where("Id = ?", 5)
				.executeSingle();
	}

	public static List<MusicMetadataPlaylist> getAll() {
		return new Select().from(MusicMetadataPlaylist.class).execute();
	}

	/**
	 * Ids 1 to 5 are the built-in lists, so only rows with ids above 5 count as user playlists.
	 */
	public static List<MusicMetadataPlaylist> getPlaylists() {
//		only return regular playlist without auto playlists
		return new Select().from(MusicMetadataPlaylist.class)
				.where("Id > ?", 5).execute();
	}

	/**
	 * The id is expected to exist, because the result is used straight away with no null check.
	 */
	public static MusicMetadataPlaylist getById(long playlistId) {
		MusicMetadataPlaylist foundPlaylist = new Select()
				.from(MusicMetadataPlaylist.class)
				.where("Id = ?", playlistId)
				.executeSingle();
		foundPlaylist.imageUrls = new ArrayList<>();

		// The count covers all tracks, while the loop keeps artwork from at most the first four.
		// For example, 10 tracks give tracksCount 10 and 4 image urls, and a null artworkUrl is
		// still added.
		foundPlaylist.tracksCount = foundPlaylist.getItems().size();

		List<MusicMetadata> musicMetadata = foundPlaylist.getItems();
		for (int i = 0; i < musicMetadata.size(); i++) {
			foundPlaylist.imageUrls.add(musicMetadata.get(i).artworkUrl);
			if (foundPlaylist.imageUrls.size() == 4) {
//				only need 4 images
				break;
			}
		}
		return foundPlaylist;
	}

	/**
	 * The track is looked up by media id within the recently played list, so a new row is made
	 * from the metadata only when none is found; every call then overwrites lastPlayedTime.
	 */
	public static void saveToRecentlyPlayedTrack(MediaMetadataCompat mediaMetadataCompat) {
		String musicMeta_ID = mediaMetadataCompat.getString(
				MediaMetadataCompat.METADATA_KEY_MEDIA_ID);

		MusicMetadataPlaylist recentlyPlayedPlaylist =
				MusicMetadataPlaylist.getRecentlyPlayedPlaylist();
		MusicMetadata musicMetadata =
				MusicMetadata.getById(musicMeta_ID, recentlyPlayedPlaylist.getId().toString());
		if (musicMetadata == null) {
			musicMetadata = MusicMetadata.create(mediaMetadataCompat);
			musicMetadata.playlist = recentlyPlayedPlaylist;
		}

		musicMetadata.lastPlayedTime = System.currentTimeMillis();
		musicMetadata.save();
	}

	public static void saveToMostPlayedTrack(MediaMetadataCompat mediaMetadataCompat) {
		String musicMeta_ID = mediaMetadataCompat.getString(
				MediaMetadataCompat.METADATA_KEY_MEDIA_ID);

		MusicMetadataPlaylist mostPlayedPlaylist =
				MusicMetadataPlaylist.getMostPlayedPlaylist();
		MusicMetadata musicMetadata =
				MusicMetadata.getById(musicMeta_ID, mostPlayedPlaylist.getId().toString());
		if (musicMetadata == null) {
			musicMetadata = MusicMetadata.create(mediaMetadataCompat);
			musicMetadata.playlist = mostPlayedPlaylist;
		}

		// Each call adds 1 to the row found for this song in the most played list, so three plays
		// raise its count by 3.
		musicMetadata.playbackCount++;
		musicMetadata.save();
	}

	public static List<MusicMetadata> getMostlyPlayedTracks() {
		// Shows 'Most played' music data from this table
		MusicMetadataPlaylist mostPlayedPlaylist =
				MusicMetadataPlaylist.getMostPlayedPlaylist();
		// Sorted by highest playbackCount first.
		return new Select()
				.from(MusicMetadata.class)
				.where("playlist = ?", mostPlayedPlaylist.getId())
				.orderBy("playbackCount DESC")
				.execute();
	}

	public static List<MusicMetadata> getRecentlyPlayedTracks() {
//		shows 'Recently played' music data from this table
		MusicMetadataPlaylist recentlyPlayedPlaylist =
				MusicMetadataPlaylist.getRecentlyPlayedPlaylist();
		// Sorted by most recent play first.
		return new Select()
				.from(MusicMetadata.class)
				.where("playlist = ?", recentlyPlayedPlaylist.getId())
				.orderBy("lastPlayedTime DESC")
				.execute();
	}

	public static List<MusicMetadata> getFavortieTracks() {
//		shows 'Favorite' music data from this table
		MusicMetadataPlaylist favoritePlaylist = MusicMetadataPlaylist.getFavoritePlaylist();
		// Favorites are sorted by lastPlayedTime too; saveToRecentlyPlayedTrack sets that field on
		// recently played rows, not on favorite rows.
		return new Select()
				.from(MusicMetadata.class)
				.where("playlist = ?", favoritePlaylist.getId())
				.orderBy("lastPlayedTime DESC")
				.execute();
	}

	// playlist's card
	public List<String> imageUrls;

	public int tracksCount;

	@Override
	public String getTitle() {
		return playlistName;
	}

	@Override
	public String getSubtitle() {
		// App.onCreate must have run so the context is set, and the plural form is picked from
		// tracksCount, so 1 gives the singular song text.
		return tracksCount + " " +
				App.getAppContext().getResources().getQuantityString(
						R.plurals.plurals_song, tracksCount);
	}

	@Override
	public List<String> getImageUrls() {
		return imageUrls;
	}

}
