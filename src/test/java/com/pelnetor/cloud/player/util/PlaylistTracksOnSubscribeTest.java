package com.pelnetor.cloud.player.util;

import static org.junit.Assert.assertEquals;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.pelnetor.cloud.player.domain.model.localstore.MLocalTrack;
import com.pelnetor.cloud.player.loaders.MusicFolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import rx.Observable;

/** Adding tracks to an existing MediaStore playlist: they follow its members, in order. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PlaylistTracksOnSubscribeTest {

    @Test
    public void addedTracksFollowTheMembersInOrder() throws Exception {
        MusicFolder.setUp();
        Context context = RuntimeEnvironment.getApplication();
        ContentResolver resolver = context.getContentResolver();
        List<MLocalTrack> tracks = new ArrayList<>();
        try (Cursor c = resolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[]{"_id"}, null, null, "_id")) {
            while (c.moveToNext()) {
                MLocalTrack track = new MLocalTrack();
                track.id = c.getLong(0);
                tracks.add(track);
            }
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.Audio.Playlists.NAME, "Road");
        long playlistId = ContentUris.parseId(resolver.insert(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, values));

        Observable.create(new PlaylistTracksOnSubscribe(playlistId, context, tracks.subList(2, 3))).subscribe();
        Observable.create(new PlaylistTracksOnSubscribe(playlistId, context, tracks.subList(0, 2))).subscribe();

        Uri members = MediaStore.Audio.Playlists.Members.getContentUri("external", playlistId);
        List<Long> order = new ArrayList<>();
        try (Cursor c = resolver.query(members, new String[]{"audio_id", "play_order"}, null, null, "play_order")) {
            while (c.moveToNext()) {
                assertEquals(order.size(), c.getInt(1));
                order.add(c.getLong(0));
            }
        }
        assertEquals(Arrays.asList(tracks.get(2).id, tracks.get(0).id, tracks.get(1).id), order);
    }
}
