package com.pelnetor.cloud.player.ui.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.service.media.MediaBrowserService;

import butterknife.internal.DebouncingOnClickListener;

import com.activeandroid.ActiveAndroid;
import com.pelnetor.cloud.player.audio.QueueManager;
import com.pelnetor.cloud.player.db.model.MusicMetadataPlaylist;
import com.pelnetor.cloud.player.service.MusicService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;

/**
 * Test helper for the screens: readies the database and MusicService, which the screens' media
 * browser binds to, and runs the main looper while background work finishes.
 */
public final class ScreenHost {

    public static void setUp() throws ReflectiveOperationException {
        // ButterKnife's debounced clicks stay off when a test ends before their re-enabling post.
        Field clicks = DebouncingOnClickListener.class.getDeclaredField("enabled");
        clicks.setAccessible(true);
        clicks.setBoolean(null, true);
        Application app = RuntimeEnvironment.getApplication();
        QueueManager.instance = null;
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("equalizer_enabled", false)
                .putBoolean("crossfade_enabled", false).commit();
        ActiveAndroid.initialize(app);
        MusicMetadataPlaylist.prePopulate(app);
        MusicService service = Robolectric.setupService(MusicService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MusicService.class),
                service.onBind(new Intent(MediaBrowserService.SERVICE_INTERFACE)));
    }

    public static <T extends Activity> T launch(Class<T> screen, Intent intent) throws InterruptedException {
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        return activity;
    }

    public static void idle() throws InterruptedException {
        for (int i = 0; i < 15; i++) {
            Thread.sleep(40);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /** The title of the track the queue plays now. */
    public static String playing() {
        return String.valueOf(QueueManager.getInstance().getCurrentTrack().getDescription().getTitle());
    }
}
