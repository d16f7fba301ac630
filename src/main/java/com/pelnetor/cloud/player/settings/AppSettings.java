package com.pelnetor.cloud.player.settings;

import android.provider.MediaStore;

import com.pelnetor.cloud.player.db.model.DBSettings;
import com.pelnetor.cloud.player.util.GsonUtils;

/**
 * The app's settings: library sort orders, start page, tab style and the sleep timer. One
 * instance, kept as JSON in the database's settings table; {@link #save()} writes it.
 */
public class AppSettings {
    private static final String SETTINGS_NAME = "app_settings";

    private static AppSettings instance;

    public String startPage;
    public boolean simpleTabs;
    public boolean showTabTitles;
    public int timerMinutes;
    public long startTime;
    public String trackSortOrder = MediaStore.Audio.Media.DEFAULT_SORT_ORDER;
    public String albumSortOrder = MediaStore.Audio.Albums.DEFAULT_SORT_ORDER;

    public static synchronized AppSettings getInstance() {
        if (instance == null) {
            instance = GsonUtils.getGson().fromJson(DBSettings.getSettingsByName(SETTINGS_NAME), AppSettings.class);
            if (instance == null) {
                instance = new AppSettings();
            }
        }
        return instance;
    }

    public static synchronized void save() {
        DBSettings.addSettingsByName(SETTINGS_NAME, GsonUtils.getGson().toJson(getInstance()));
    }

    /** A MediaStore sort order for tracks. */
    public String getTrackSortOrder() {
        return trackSortOrder;
    }

    /** A MediaStore sort order for albums. */
    public String getAlbumSortOrder() {
        return albumSortOrder;
    }
}
