package com.pelnetor.cloud.player.glide;

import android.content.ContentUris;
import android.net.Uri;

/**
 * Content URIs of the album art the media store keeps, which Glide loads through the content
 * resolver.
 */
public final class AlbumArtUri {

    private static final Uri ALBUM_ART = Uri.parse("content://media/external/audio/albumart");

    public static Uri forAlbum(final long albumId) {
        return ContentUris.withAppendedId(ALBUM_ART, albumId);
    }
}
