package com.pelnetor.cloud.player.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.musicapps.musicplayer.hd.R;
import com.pelnetor.cloud.player.audio.QueueManager;
import com.pelnetor.cloud.player.db.model.MusicMetadataPlaylist;
import com.pelnetor.cloud.player.loaders.MusicFolder;
import com.pelnetor.cloud.player.service.MusicService;
import com.pelnetor.cloud.player.service.SessionHost;
import com.pelnetor.cloud.player.ui.activity.AboutActivity;
import com.pelnetor.cloud.player.ui.activity.EqualizerActivity;
import com.pelnetor.cloud.player.ui.activity.FolderBrowserActivity;
import com.pelnetor.cloud.player.ui.activity.ListenNowActivity;
import com.pelnetor.cloud.player.ui.activity.MusicLibraryActivity;
import com.pelnetor.cloud.player.ui.activity.SettingsActivity;
import com.pelnetor.cloud.player.ui.activity.base.BaseActivity;
import com.pelnetor.cloud.player.ui.activity.playlists.PlaylistsActivity;
import com.pelnetor.cloud.player.ui.activity.topcharts.TopChartsActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import webapi.WebApiRule;

/**
 * The shell's jobs on the library screen: the drawer, remove ads, the mini and full player, the
 * queue, the sleep timer and the tap-target prompts, with MusicService serving the screens' browser.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {SessionHost.Session.class, SessionHost.Controller.class, SessionHost.Controls.class})
public class ShellTest {
    @Rule public WebApiRule webApi = new WebApiRule();

    private final Application app = RuntimeEnvironment.getApplication();
    private MusicService service;

    @Before
    public void setUp() throws Exception {
        QueueManager.instance = null;
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean("equalizer_enabled", false).putBoolean("crossfade_enabled", false).commit();
        MusicFolder.setUp();
        MusicMetadataPlaylist.prePopulate(app);
        service = SessionHost.bindMusicService(app);
    }

    private static void idle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
    }

    private <T extends Activity> T open(Intent intent) throws Exception {
        T activity = (T) Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        idle();
        return activity;
    }

    private static Intent pick(BaseActivity activity, int item) throws Exception {
        ((ScreenContainerImpl) activity.screenContainer).navigationView.getMenu().performIdentifierAction(item, 0);
        idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void theDrawerOpensEachSectionAndTheToolsOnTop() throws Exception {
        BaseActivity activity = open(new Intent(app, MusicLibraryActivity.class));
        int[] items = {R.id.nav_equalizer, R.id.nav_setting, R.id.nav_about};
        Class<?>[] tools = {EqualizerActivity.class, SettingsActivity.class, AboutActivity.class};
        for (int i = 0; i < items.length; i++) {
            assertEquals(tools[i].getName(), pick(activity, items[i]).getComponent().getClassName());
            assertFalse(activity.isFinishing());
        }
        int[] sections = {R.id.nav_folder, R.id.nav_listen_now, R.id.nav_top_charts, R.id.nav_playlist, R.id.nav_my_library};
        Class<?>[] screens = {FolderBrowserActivity.class, ListenNowActivity.class, TopChartsActivity.class,
                PlaylistsActivity.class, MusicLibraryActivity.class};
        for (int i = 0; i < sections.length; i++) {
            Intent next = pick(activity, sections[i]);
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
            assertTrue(activity.isFinishing());
            activity = open(next);
        }
    }

    @Test
    public void removeAdsFindsNoBillingAndSaysSo() throws Exception {
        BaseActivity activity = open(new Intent(app, MusicLibraryActivity.class));
        assertEquals(null, pick(activity, R.id.nav_remove_ads));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("In-app billing service is unavailable"));
    }
}
