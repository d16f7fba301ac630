/*
 * Checks that AppSettings fields written with save() come back in a newly built singleton, and
 * that DBSettings keeps one value per name. Later adds and updates replace that value, and an
 * update of an absent name inserts it.
 */
package com.pelnetor.cloud.player.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.provider.MediaStore;

import com.pelnetor.cloud.player.db.model.DBSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class AppSettingsTest {

    @Test
    public void settingsSavedAndReadBack() throws Exception {
        AppSettings settings = AppSettings.getInstance();
        // A fresh instance reports the platform's default audio sort order for tracks.
        assertEquals(MediaStore.Audio.Media.DEFAULT_SORT_ORDER, settings.getTrackSortOrder());
        settings.timerMinutes = 25;
        settings.startTime = 1234L;
        settings.simpleTabs = true;
        AppSettings.save();

        // a new process reads them from the preferences
        Field instance = AppSettings.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // Clearing the private static singleton field makes the next getInstance() build a new
        // object, so the values checked below can only come from what save() wrote.
        instance.set(null, null);
        AppSettings read = AppSettings.getInstance();
        assertEquals(25, read.timerMinutes);
        assertEquals(1234L, read.startTime);
        assertTrue(read.simpleTabs);
        // The album order was never set, so the reread instance still gives the platform default.
        assertEquals(MediaStore.Audio.Albums.DEFAULT_SORT_ORDER, read.getAlbumSortOrder());

        // the database settings keep one row a name
        DBSettings.addSettingsByName("purchaseToken", "first");
        DBSettings.addSettingsByName("purchaseToken", "second");
        // The second add under the same name has replaced the first value.
        assertEquals("second", DBSettings.getSettingsByName("purchaseToken"));
        // Updating with the value already stored still yields that value.
        assertEquals("second", DBSettings.updateSettingsByName("purchaseToken", "second"));
        // A name never written reads as null.
        assertEquals(null, DBSettings.getSettingsByName("other"));
        // updating a name with no row yet adds it
        DBSettings.updateSettingsByName("other", "new");
        assertEquals("new", DBSettings.getSettingsByName("other"));
    }
}
