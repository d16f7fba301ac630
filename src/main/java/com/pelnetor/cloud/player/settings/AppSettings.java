package com.pelnetor.cloud.player.settings;

import android.provider.MediaStore;

import com.pelnetor.cloud.player.util.GsonUtils;
import com.pelnetor.cloud.player.util.PrefUtils;

/**
 * The app's settings: library sort orders, start page, tab style and the sleep timer. One
 * instance, kept as JSON in the preferences; {@link #save()} writes it.
 */
public class AppSettings {
    private static final String PREF_KEY = "app_settings";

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
            instance = GsonUtils.getGson().fromJson(PrefUtils.getString(PREF_KEY, null), AppSettings.class);
            if (instance == null) {
                instance = new AppSettings();
            }
        }
        return instance;
    }

    public static synchronized void save() {
        PrefUtils.putString(PREF_KEY, GsonUtils.getGson().toJson(getInstance()));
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
