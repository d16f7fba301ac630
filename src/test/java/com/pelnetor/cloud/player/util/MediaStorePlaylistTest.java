package com.pelnetor.cloud.player.util;

import static com.pelnetor.cloud.player.loaders.MusicFolder.titles;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.provider.MediaStore;

import com.pelnetor.cloud.player.domain.model.localstore.MLocalPlaylist;
import com.pelnetor.cloud.player.domain.model.localstore.MLocalTrack;
import com.pelnetor.cloud.player.glide.AlbumArtUri;
import com.pelnetor.cloud.player.loaders.MusicFolder;
import com.pelnetor.cloud.player.loaders.PlaylistLoader;
import com.pelnetor.cloud.player.loaders.PlaylistTracks;
import com.pelnetor.cloud.player.loaders.TrackLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import rx.Observable;

@RunWith(RobolectricTestRunner.class)
public class MediaStorePlaylistTest {

    @Test
    public void playlistCreatedFilledInOrderTrimmedAndDeleted() throws Exception {
        final Context context = RuntimeEnvironment.getApplication();
        MusicFolder.setUp();
        // As the new-playlist dialog inserts it
        final ContentValues name = new ContentValues();
        name.put(MediaStore.Audio.Playlists.NAME, "Mine");
        final Uri uri = context.getContentResolver().insert(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, name);
        final long id = Long.parseLong(uri.getLastPathSegment());
        Observable.create(new PlaylistTracksOnSubscribe(id, context,
                Arrays.asList(track(context, "Delta"), track(context, "Alpha")))).toBlocking().subscribe();
        Observable.create(new PlaylistTracksOnSubscribe(id, context,
                Arrays.asList(track(context, "Charlie")))).toBlocking().subscribe();

        final List<MLocalPlaylist> playlists = PlaylistLoader.playlists(context);
        assertEquals(1, playlists.size());
        assertEquals("Mine", playlists.get(0).playlistName);
        assertEquals(3, playlists.get(0).tracksCount);
        assertEquals(AlbumArtUri.forAlbum(track(context, "Delta").albumId).toString(), playlists.get(0).artworkUrls.get(0));
        assertArrayEquals(new String[]{"Delta", "Alpha", "Charlie"}, titles(PlaylistTracks.tracksForPlaylist(context, id)));

        assertEquals(1, PlaylistTracks.removeTrackFromPlaylist(context, id, track(context, "Alpha").id));
        assertArrayEquals(new String[]{"Delta", "Charlie"}, titles(PlaylistTracks.tracksForPlaylist(context, id)));

        PlaylistUtils.deletePlaylists(context, playlists);
        assertTrue(PlaylistLoader.playlists(context).isEmpty());
    }

    private static MLocalTrack track(final Context context, final String title) {
        for (MLocalTrack track : TrackLoader.allTracks(context)) {
            if (track.title.equals(title)) {
                return track;
            }
        }
        throw new AssertionError(title);
    }
}
