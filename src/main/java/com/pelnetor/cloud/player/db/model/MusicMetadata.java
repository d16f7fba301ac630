package com.pelnetor.cloud.player.db.model;

import android.support.v4.media.MediaMetadataCompat;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;

/**
 * One track stored in a {@link MusicMetadataPlaylist}: a row of the playing queue, the favorites,
 * the recently or most played history, or a user playlist. It keeps what a
 * {@link MediaMetadataCompat} of the track holds, so that the track can be played again.
 */
@Table(name = "MusicMetadata")
public class MusicMetadata extends Model {

    @Column public String mediaID;
    @Column public String title;
    @Column public String artist;
    @Column public String album;
    @Column public String genre;
    @Column public String artworkUrl;
    @Column public String trackSource;
    @Column public String resourceFrom;
    @Column public long duration;
    @Column public long year;
    @Column public long albumId;
    @Column public long artistId;
    @Column public long lastPlayedTime;
    @Column public int playbackCount;
    @Column(name = "playlist", index = true) public MusicMetadataPlaylist playlist;

    public MusicMetadata() { }

    /**
     * A new, unsaved row holding the track's metadata; the caller sets its playlist and saves it.
     */
    public static MusicMetadata create(MediaMetadataCompat metadata) {
        MusicMetadata musicMetadata = new MusicMetadata();
        musicMetadata.mediaID = metadata.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID);
        musicMetadata.title = metadata.getString(MediaMetadataCompat.METADATA_KEY_TITLE);
        musicMetadata.artist = metadata.getString(MediaMetadataCompat.METADATA_KEY_ARTIST);
        musicMetadata.album = metadata.getString(MediaMetadataCompat.METADATA_KEY_ALBUM);
        musicMetadata.genre = metadata.getString(MediaMetadataCompat.METADATA_KEY_GENRE);
        musicMetadata.artworkUrl = metadata.getString(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI);
        musicMetadata.trackSource = metadata.getString("track_source");
        musicMetadata.resourceFrom = metadata.getString("resource_from");
        musicMetadata.duration = metadata.getLong(MediaMetadataCompat.METADATA_KEY_DURATION);
        musicMetadata.year = metadata.getLong(MediaMetadataCompat.METADATA_KEY_YEAR);
        musicMetadata.albumId = metadata.getLong("album_id");
        musicMetadata.artistId = metadata.getLong("artist_id");
        return musicMetadata;
    }

    /**
     * The row of this media id in the playlist with this id, or null.
     */
    public static MusicMetadata getById(String mediaId, String playlistId) {
        return new Select()
                .from(MusicMetadata.class)
                .where("mediaID = ?", mediaId)
                .where("playlist = ?", playlistId)
                .executeSingle();
    }

    public static boolean isFavorited(String mediaId) {
        return getById(mediaId, String.valueOf(MusicMetadataPlaylist.getFavoritePlaylist().getId())) != null;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return artist;
    }
}
