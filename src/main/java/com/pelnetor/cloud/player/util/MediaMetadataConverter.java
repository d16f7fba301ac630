/*
 * Three converters each fill a MediaMetadataCompat builder from a different source. They use the
 * standard keys plus the custom string keys track_source and resource_from; only the local and
 * stored converters also set the long keys album_id and artist_id. The local and SoundCloud
 * converters write a fixed resource_from value, while stored rows carry their own.
 * metadataToBundles goes the other way only as far as taking each item's bundle, keeping the list
 * order.
 */
package com.pelnetor.cloud.player.util;

import android.os.Bundle;
import android.support.v4.media.MediaMetadataCompat;

import com.pelnetor.cloud.player.db.model.MusicMetadata;
import com.pelnetor.cloud.player.domain.model.localstore.MLocalTrack;
import com.pelnetor.cloud.player.domain.model.soundcloud.MTrack;
import com.pelnetor.cloud.player.glide.AlbumArtUri;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the {@link MediaMetadataCompat} the player queues from local tracks, stored rows and
 * SoundCloud tracks, with the keys {@link MetadataUtils#bundlesToMetadata(List)} copies back, and
 * turns metadata into the bundles a custom action carries.
 */
public final class MediaMetadataConverter {

    private MediaMetadataConverter() { }

    /**
     * The metadata's bundles, in order, for the "tracks" extra of the queue actions.
     */
    public static ArrayList<Bundle> metadataToBundles(List<MediaMetadataCompat> metadataList) {
        ArrayList<Bundle> bundles = new ArrayList<>();
        // An empty input gives an empty, non-null list.
        for (MediaMetadataCompat metadata : metadataList) {
            bundles.add(metadata.getBundle());
        }
        return bundles;
    }

    public static MediaMetadataCompat toMetadata(MLocalTrack track) {
        return new MediaMetadataCompat.Builder()
                .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, String.valueOf(track.id))
                .putString(MediaMetadataCompat.METADATA_KEY_TITLE, track.title)
                .putString(MediaMetadataCompat.METADATA_KEY_ARTIST, track.artist)
                .putString(MediaMetadataCompat.METADATA_KEY_ALBUM, track.album)
                .putString(MediaMetadataCompat.METADATA_KEY_GENRE, track.genre)
                .putString(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI,
                        AlbumArtUri.forAlbum(track.albumId).toString())
                .putLong(MediaMetadataCompat.METADATA_KEY_DURATION, track.duration)
                .putLong(MediaMetadataCompat.METADATA_KEY_YEAR, track.year)
                .putLong(MediaMetadataCompat.METADATA_KEY_TRACK_NUMBER, track.trackNumber)
                .putString("track_source", track.localUrl)
                .putString("resource_from", "local")
                .putLong("album_id", track.albumId)
                .putLong("artist_id", track.artistId)
                .build();
    }

    /**
     * A stored row already holds the media id as a string, the art as a URL and its own
     * resource_from, so each field is copied without conversion, and no track number is set.
     */
    public static MediaMetadataCompat toMetadata(MusicMetadata musicMetadata) {
        return new MediaMetadataCompat.Builder()
                .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, musicMetadata.mediaID)
                .putString(MediaMetadataCompat.METADATA_KEY_TITLE, musicMetadata.title)
                .putString(MediaMetadataCompat.METADATA_KEY_ARTIST, musicMetadata.artist)
                .putString(MediaMetadataCompat.METADATA_KEY_ALBUM, musicMetadata.album)
                .putString(MediaMetadataCompat.METADATA_KEY_GENRE, musicMetadata.genre)
                .putString(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI, musicMetadata.artworkUrl)
                .putLong(MediaMetadataCompat.METADATA_KEY_DURATION, musicMetadata.duration)
                .putLong(MediaMetadataCompat.METADATA_KEY_YEAR, musicMetadata.year)
                .putString("track_source", musicMetadata.trackSource)
                .putString("resource_from", musicMetadata.resourceFrom)
                .putLong("album_id", musicMetadata.albumId)
                .putLong("artist_id", musicMetadata.artistId)
                .build();
    }

    /**
     * A SoundCloud track, streamed from its stream URL (which carries the client_id that the
     * player swaps).
     */
    public static MediaMetadataCompat fromTrack(MTrack track) {
        // A SoundCloud track gets no album, year, track number, album id or artist id. Its
        // subtitle fills the artist slot, its art is requested at the 500x500 size, and
        // track_source is the streaming URL the track generates.
        return new MediaMetadataCompat.Builder()
                .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, String.valueOf(track.id))
                .putString(MediaMetadataCompat.METADATA_KEY_TITLE, track.getTitle())
                .putString(MediaMetadataCompat.METADATA_KEY_ARTIST, track.getSubtitle())
                .putString(MediaMetadataCompat.METADATA_KEY_GENRE, track.genre)
                .putString(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI,
                        track.getArtworkUrl(MTrack.ArtworkSize.T500x500))
                .putLong(MediaMetadataCompat.METADATA_KEY_DURATION, track.duration)
                .putString("track_source", track.generateStreamingUrl())
                .putString("resource_from", "soundcloud")
                .build();
    }
}
