/*
 * Sends an album and its tracks through a Parcel the way an Intent extra travels, wrapped by
 * Parceler and unwrapped from the read copy. It checks the album fields, the track fields, and
 * that a track listed twice comes back as a single shared object.
 */
package com.pelnetor.cloud.player.domain.model.localstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.os.Parcel;
import android.os.Parcelable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.parceler.Parcels;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MLocalAlbumParcelTest {

    @Test
    public void albumWithItsTracksCrossesAParcelAsAnIntentExtraDoes() {
        MLocalTrack track = new MLocalTrack();
        track.id = 7;
        track.title = "Alpha";
        track.trackNumber = 2005;
        track.duration = 215000L;
        MLocalAlbum album = new MLocalAlbum();
        album.albumId = 3;
        album.albumName = "First";
        album.year = 2001;
        album.localTracks = Arrays.asList(track, track);

        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(Parcels.wrap(album), 0);
        // Rewinds so reading starts at the parcelable just written.
        parcel.setDataPosition(0);
        // The generated wrapper's class loader lets readParcelable find its CREATOR.
        Parcelable read = parcel.readParcelable(MLocalAlbum$$Parcelable.class.getClassLoader());
        MLocalAlbum copy = Parcels.unwrap(read);

        // getTitle and getId return albumName and albumId.
        assertEquals("First", copy.getTitle());
        assertEquals(3, copy.getId());
        assertEquals(2001, copy.year);
        assertEquals(2, copy.localTracks.size());
        assertEquals("Alpha", copy.localTracks.get(0).title);
        assertEquals(2005, copy.localTracks.get(0).trackNumber);
        assertEquals(215000L, copy.localTracks.get(0).duration);
        // a track written twice comes back as one object
        assertSame(copy.localTracks.get(0), copy.localTracks.get(1));
    }
}
