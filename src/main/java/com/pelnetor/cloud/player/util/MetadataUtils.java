package com.pelnetor.cloud.player.util;

import android.os.Bundle;
import android.support.v4.media.MediaMetadataCompat;

import com.pelnetor.cloud.player.db.model.MusicMetadata;
import com.pelnetor.cloud.player.domain.model.localstore.MLocalTrack;

import java.util.ArrayList;
import java.util.List;

/**
 * Utility class to manage MediaMetadata.
 */
public final class MetadataUtils {

    /**
     *  Search in a list of {@link android.support.v4.media.MediaMetadataCompat} for a
     *  requested {@link android.support.v4.media.MediaMetadataCompat} id
     *
     * @param metadataList currently playing queue with tracks {@link android.support.v4.media.MediaMetadataCompat}
     * @param mediaId The currently playing {@link android.support.v4.media.MediaMetadataCompat} id
     * @return {@link java.lang.Integer} Index of the searched {@link android.support.v4.media.MediaMetadataCompat},
     *          or -1 if it is not found
     */
    public static int indexOfMediaId(Iterable<MediaMetadataCompat> metadataList, String mediaId) {
        // Returns the position of the first match in iteration order. For example, a match on the
        // third item gives 2. An empty iterable gives -1.
        int index = 0;
        for (MediaMetadataCompat item : metadataList) {
            // mediaId must not be null, because equals is called on it.
            if (mediaId.equals(item.getDescription().getMediaId())) {
                return index;
            }
            index++;
        }
        return -1;
    }

    /**
     * Converts a list of {@link com.pelnetor.cloud.player.domain.model.localstore.MLocalTrack}
     * to a List of {@link android.support.v4.media.MediaMetadataCompat}.
     *
     * @param musicMetadataList {@link java.util.List} of {@link com.pelnetor.cloud.player.domain.model.localstore.MLocalTrack}
     * @return {@link java.util.List} of {@link android.support.v4.media.MediaMetadataCompat}
     */
    public static ArrayList<MediaMetadataCompat> toMetadataList(List<MLocalTrack> musicMetadataList) {
        // Keeps input order with one output per input. An empty input gives an empty list.
        ArrayList<MediaMetadataCompat> result = new ArrayList<>();
        for (MLocalTrack musicMetadata : musicMetadataList) {
            result.add(MediaMetadataConverter.toMetadata(musicMetadata));
        }
        return result;
    }

    /**
     * Converts a list of {@link android.os.Bundle} to a List of {@link android.support.v4.media.MediaMetadataCompat}
     *
     * @param bundlesList {@link java.util.List} of {@link android.os.Bundle}
     * @return {@link java.util.List} of {@link android.support.v4.media.MediaMetadataCompat}
     */
    public static List<MediaMetadataCompat> bundlesToMetadata(List<Bundle> bundlesList) {
        // Missing string keys come back from the Bundle as null, and missing long keys come back
        // as 0, so absent fields are stored with those values rather than skipped.
        List<MediaMetadataCompat> result = new ArrayList<>();

        // The track number is always 0 here, whatever the bundle holds. The four custom keys are
        // copied under the same names.
        for (Bundle bundle : bundlesList) {
            result.add(new MediaMetadataCompat.Builder()
                    .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID,
                            bundle.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID))
                    .putString(MediaMetadataCompat.METADATA_KEY_ALBUM,
                            bundle.getString(MediaMetadataCompat.METADATA_KEY_ALBUM))
                    .putString(MediaMetadataCompat.METADATA_KEY_ARTIST,
                            bundle.getString(MediaMetadataCompat.METADATA_KEY_ARTIST))
                    .putLong(MediaMetadataCompat.METADATA_KEY_DURATION,
                            bundle.getLong(MediaMetadataCompat.METADATA_KEY_DURATION))
                    .putString(MediaMetadataCompat.METADATA_KEY_GENRE,
                            bundle.getString(MediaMetadataCompat.METADATA_KEY_GENRE))
                    .putString(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI,
                            bundle.getString(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI))
                    .putString(MediaMetadataCompat.METADATA_KEY_TITLE,
                            bundle.getString(MediaMetadataCompat.METADATA_KEY_TITLE))
                    .putLong(MediaMetadataCompat.METADATA_KEY_YEAR,
                            bundle.getLong(MediaMetadataCompat.METADATA_KEY_YEAR))
                    .putLong(MediaMetadataCompat.METADATA_KEY_TRACK_NUMBER, 0L)
                    .putString("track_source",
                            bundle.getString("track_source"))
                    .putLong("album_id",
                            bundle.getLong("album_id"))
                    .putString("resource_from",
                            bundle.getString("resource_from"))
                    .putLong("artist_id",
                            bundle.getLong("artist_id"))
                    .build());
        }
        // The result is a new list in the same order as the bundles.
        return result;
    }

    /**
     * Converts a list of {@link com.pelnetor.cloud.player.db.model.MusicMetadata} to
     * a List of {@link android.support.v4.media.MediaMetadataCompat}
     *
     * @param musicMetadataList {@link java.util.List} of {@link com.pelnetor.cloud.player.db.model.MusicMetadata}
     * @return {@link java.util.List} of {@link android.support.v4.media.MediaMetadataCompat}
     */
    public static List<MediaMetadataCompat> musicMetadataToCompat(List<MusicMetadata> musicMetadataList) {
        // Keeps input order with one output per input, using the MusicMetadata overload of the
        // converter.
        List<MediaMetadataCompat> itemList = new ArrayList<>();
        for (MusicMetadata musicMetadata : musicMetadataList) {
            itemList.add(MediaMetadataConverter.toMetadata(musicMetadata));
        }
        return itemList;
    }

    /**
     * Check if an specific index is between valid range bounds
     *
     * @param index current index to be checked
     * @return Boolean true if the index is valid, else false
     */
    public static boolean isValidIndex(int index, List<MediaMetadataCompat> queue) {
        // A null queue is never valid. The upper bound is exclusive, so for a queue of 3 only 0, 1
        // and 2 pass.
        return queue != null && index >= 0 && index < queue.size();
    }


}
