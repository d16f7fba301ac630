package com.pelnetor.cloud.player.db.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.support.v4.media.MediaMetadataCompat;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MusicMetadataPlaylistTest {
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // as SplashActivity does
        MusicMetadataPlaylist.prePopulate(context);
    }

    private static MediaMetadataCompat track(String id, String title) {
        return new MediaMetadataCompat.Builder()
                .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, id)
                .putString(MediaMetadataCompat.METADATA_KEY_TITLE, title)
                .putLong(MediaMetadataCompat.METADATA_KEY_DURATION, 1000L)
                .putString("resource_from", "local")
                .build();
    }

    @Test
    public void dbPlaylistCreatedFilledTrimmedAndDeleted() {
        MusicMetadataPlaylist playlist = new MusicMetadataPlaylist();
        playlist.playlistName = "Road trip";
        long id = playlist.save();
        assertEquals(6, id);
        for (String mediaId : new String[] {"11", "12", "13"}) {
            MusicMetadata row = MusicMetadata.create(track(mediaId, "Song " + mediaId));
            row.playlist = playlist;
            row.save();
        }
        assertEquals(1, MusicMetadataPlaylist.getPlaylists().size());
        assertEquals(3, MusicMetadataPlaylist.getById(id).tracksCount);

        MusicMetadata.getById("12", String.valueOf(id)).delete();
        List<MusicMetadata> items = MusicMetadataPlaylist.getById(id).getItems();
        assertEquals(2, items.size());
        assertEquals("Song 11", items.get(0).getTitle());
        assertEquals("Song 13", items.get(1).getTitle());
        assertEquals(1000L, items.get(1).duration);

        MusicMetadataPlaylist.getById(id).delete();
        assertTrue(MusicMetadataPlaylist.getPlaylists().isEmpty());
    }

    @Test
    public void autoPlaylistsCreatedOnceAndPlaysCounted() {
        assertEquals(5, MusicMetadataPlaylist.getAll().size());
        MusicMetadataPlaylist.prePopulate(context);
        assertEquals(5, MusicMetadataPlaylist.getAll().size());

        MusicMetadataPlaylist.saveToRecentlyPlayedTrack(track("1", "One"));
        MusicMetadataPlaylist.saveToMostPlayedTrack(track("1", "One"));
        MusicMetadataPlaylist.saveToRecentlyPlayedTrack(track("2", "Two"));
        MusicMetadataPlaylist.saveToMostPlayedTrack(track("2", "Two"));
        MusicMetadataPlaylist.saveToMostPlayedTrack(track("2", "Two"));
        List<MusicMetadata> mostPlayed = MusicMetadataPlaylist.getMostlyPlayedTracks();
        assertEquals(2, mostPlayed.size());
        assertEquals("2", mostPlayed.get(0).mediaID);
        assertEquals(2, mostPlayed.get(0).playbackCount);
        assertEquals(2, MusicMetadataPlaylist.getRecentlyPlayedTracks().size());
    }
}
