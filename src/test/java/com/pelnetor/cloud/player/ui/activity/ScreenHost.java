package com.pelnetor.cloud.player.ui.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import butterknife.internal.DebouncingOnClickListener;

import com.pelnetor.cloud.player.audio.QueueManager;
import com.pelnetor.cloud.player.service.SessionHost;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;

/**
 * Test helper for the screens: serves MusicService to the screens' media browser (SessionHost)
 * and runs the main looper while background work finishes.
 */
public final class ScreenHost {

    public static void setUp() throws ReflectiveOperationException {
        // ButterKnife's debounced clicks stay off when a test ends before their re-enabling post.
        Field clicks = DebouncingOnClickListener.class.getDeclaredField("enabled");
        clicks.setAccessible(true);
        clicks.setBoolean(null, true);
        SessionHost.bindMusicService(RuntimeEnvironment.getApplication());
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
