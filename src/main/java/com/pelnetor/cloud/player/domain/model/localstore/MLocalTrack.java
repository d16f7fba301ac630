/*
 * Parceler-serializable track from the device media store; as an MBase it is listed by title and
 * artist and identified by id.
 */
package com.pelnetor.cloud.player.domain.model.localstore;

import com.pelnetor.cloud.player.domain.model.MBase;

/**
 * Model that represents a local (MediaStore) track.
 */
@org.parceler.Parcel
public class MLocalTrack extends MBase {
    public int trackNumber;
    public int year;
    public String artist;
    public String artworkUri;
    public String composer;
    public String album;
    public long albumId;
    public long artistId;
    public int cdNumber;
    public String title;
    public String localUrl;
    public long duration;
    public String genre;
    public String comment;
    /**
     * getId() returns this field, not albumId or artistId, which point to the track's album and
     * artist.
     */
    public long id;

    public MLocalTrack() { }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getSubtitle() {
        return artist;
    }

    @Override
    public long getId() {
        return id;
    }
}
