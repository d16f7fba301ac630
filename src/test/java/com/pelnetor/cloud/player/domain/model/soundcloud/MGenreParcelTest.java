/*
 * Writes an MGenre straight into a Parcel, since it is a Parcelable itself, reads it back with its
 * own class loader, and checks that the key, name and image file name all survive.
 */
package com.pelnetor.cloud.player.domain.model.soundcloud;

import static org.junit.Assert.assertEquals;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MGenreParcelTest {

    @Test
    public void genreWithItsImageCrossesAParcelAsAnIntentExtraDoes() {
        MGenre genre = new MGenre("soundcloud:genres:ambient", "Ambient", "genre_ambient.jpg");

        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(genre, 0);
        // Rewinds, or the read would start after the written data.
        parcel.setDataPosition(0);
        MGenre copy = parcel.readParcelable(MGenre.class.getClassLoader());

        assertEquals("soundcloud:genres:ambient", copy.key);
        assertEquals("Ambient", copy.name);
        assertEquals("genre_ambient.jpg", copy.imageName);
    }
}
