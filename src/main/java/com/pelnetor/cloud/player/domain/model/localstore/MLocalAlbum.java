/*
 * Parceler-serializable album from the device media store, listed through MBase by album name,
 * album artist and album id.
 */
package com.pelnetor.cloud.player.domain.model.localstore;

import com.pelnetor.cloud.player.domain.model.MBase;

import java.util.List;

/**
 * Model that represents a local (MediaStore) album.
 */
@org.parceler.Parcel
public class MLocalAlbum extends MBase {
    public String albumName;
    public int trackCount;
    public int year;
    public long albumId;
    public String albumArtistName;
    public long albumArtistId;
    /**
     * The album's tracks; the constructor leaves it null until whoever builds the album sets it.
     */
    public List<MLocalTrack> localTracks;

    public MLocalAlbum() { }

    @Override
    public String getTitle() {
        return albumName;
    }

    @Override
    public String getSubtitle() {
        return albumArtistName;
    }

    @Override
    public long getId() {
        return albumId;
    }
}
