package com.pelnetor.cloud.player.ui.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.os.Looper;
import android.support.design.widget.NavigationView;

import butterknife.internal.DebouncingOnClickListener;

import com.musicapps.musicplayer.hd.R;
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
        enableClicks();
        SessionHost.bindMusicService(RuntimeEnvironment.getApplication());
    }

    /** ButterKnife's debounced clicks stay off when a test ends before their re-enabling post. */
    public static void enableClicks() throws ReflectiveOperationException {
        Field clicks = DebouncingOnClickListener.class.getDeclaredField("enabled");
        clicks.setAccessible(true);
        clicks.setBoolean(null, true);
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

    /** Picks the drawer's item; gives back the screen it started, or null. */
    public static Intent pick(Activity activity, int item) throws InterruptedException {
        ((NavigationView) activity.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(item, 0);
        idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The title of the track the queue plays now. */
    public static String playing() {
        return String.valueOf(QueueManager.getInstance().getCurrentTrack().getDescription().getTitle());
    }

    /** Taps the item of the menu sheet shown in this bottom sheet. */
    public static void tapMenuItem(View bottomSheet, int itemId) {
        android.widget.ListView menu = menuList(bottomSheet);
        for (int i = 0; i < menu.getCount(); i++) {
            if (((android.view.MenuItem) menu.getItemAtPosition(i)).getItemId() == itemId) {
                menu.performItemClick(null, i, i);
            }
        }
    }

    private static android.widget.ListView menuList(View view) {
        if (view instanceof android.widget.ListView) {
            return (android.widget.ListView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                android.widget.ListView found = menuList(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The titles of these tracks, in order. */
    public static java.util.List<String> titles(java.util.List<android.support.v4.media.MediaMetadataCompat> tracks) {
        java.util.List<String> titles = new java.util.ArrayList<>();
        for (android.support.v4.media.MediaMetadataCompat track : tracks) {
            titles.add(String.valueOf(track.getDescription().getTitle()));
        }
        return titles;
    }
}
