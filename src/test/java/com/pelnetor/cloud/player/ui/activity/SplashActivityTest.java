/*
 * Robolectric tests of the splash screen's start-up, run against the shared music folder and
 * shadowed media session. Each test sets the storage-read permission with grant, builds a
 * SplashActivity, idles the main looper and checks the activity it started next, the permission
 * snackbar, the first-screen preference, the scheduled sync job or the licence dialog. The helpers
 * texts and find walk the decor view tree to read what is on screen. setUp runs before every test,
 * so each test starts with the folder prepared and the music service bound.
 */
package com.pelnetor.cloud.player.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.evernote.android.job.JobManager;
import com.musicapps.musicplayer.hd.R;
import com.pelnetor.cloud.player.loaders.MusicFolder;
import com.pelnetor.cloud.player.service.SessionHost;
import com.pelnetor.cloud.player.util.PrefUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {SessionHost.Session.class, SessionHost.Controller.class, SessionHost.Controls.class})
public class SplashActivityTest {

    // Prepares the music folder before the service is bound, so the library has songs to load when
    // a test opens it.
    @Before
    public void setUp() throws Exception {
        MusicFolder.setUp();
        SessionHost.bindMusicService(RuntimeEnvironment.getApplication());
    }

    // Robolectric permissions are per application, so this also decides what later onResume checks
    // inside the same test see.
    private static void grant(boolean granted) {
        if (granted) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        } else {
            shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
    }

    @Test
    public void coldStartOpensTheLibraryWithItsSongs() throws Exception {
        grant(true);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // A full simulated second of the main looper lets any delayed hand-off from the splash run
        // before the started intent is read.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        // The splash must both start the library and finish, so that back navigation does not
        // return to it.
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MusicLibraryActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // The library is built from the splash's own intent, so any extras the splash put in reach
        // it unchanged.
        MusicLibraryActivity library = Robolectric.buildActivity(MusicLibraryActivity.class, next).setup().get();
        List<String> texts = new ArrayList<>();
        // Polls for at most 40 passes, each a 50 ms real sleep plus 100 ms of looper time, because
        // songs load off the main thread. The loop stops as soon as "Alpha" is visible.
        for (int i = 0; i < 40 && !texts.contains("Alpha"); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            // The list is refilled on each pass, so the assertion sees only the last snapshot of
            // the screen.
            texts.clear();
            texts(library.getWindow().getDecorView(), texts);
        }
        assertTrue(texts.toString(), texts.contains("Alpha") && texts.contains("Delta"));
    }

    @Test
    public void deniedPermissionShowsTheSnackbarUntilGranted() {
        grant(false);
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        SplashActivity splash = controller.get();
        // Request code 1 with a denial drives the same path the system dialog would take.
        splash.onRequestPermissionsResult(1, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        ShadowLooper.idleMainLooper();

        View root = splash.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        texts(root, texts);
        assertTrue(texts.contains(splash.getString(R.string.permission_read_external_storage_explain)));
        // find ignores case, so a settings action shown in capitals still matches the string
        // resource.
        TextView action = find(root, splash.getString(R.string.settings));
        assertNotNull(action);
        // Empties Robolectric's queue of started intents, so the next read after the grant sees
        // only what the splash starts then.
        while (shadowOf(splash).getNextStartedActivity() != null) {
            // the permission request the splash made on resume
        }

        grant(true);
        // A pause and resume makes the splash check the permission again; now granted, it moves on
        // to the library.
        controller.pause().resume();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(MusicLibraryActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());

        // The snackbar action captured while denied still opens the app's system settings page
        // after the grant.
        action.performClick();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(splash).getNextStartedActivity().getAction());
    }

    @Test
    public void startPageSettingChoosesTheFirstScreen() {
        grant(true);
        // The test only checks the mapping the splash applies: 3 leads to the folder browser, and
        // 5 together with last_page 1 leads to top charts.
        PrefUtils.putInt("start_page_option", 3);
        assertEquals(FolderBrowserActivity.class.getName(), firstScreen());
        PrefUtils.putInt("start_page_option", 5);
        PrefUtils.putInt("last_page", 1);
        assertEquals(com.pelnetor.cloud.player.ui.activity.topcharts.TopChartsActivity.class.getName(), firstScreen());
    }

    // Builds a fresh splash with the current preferences and returns the class name of the first
    // activity it starts. The call fails if none was started.
    private static String firstScreen() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return shadowOf(splash).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void syncJobIsScheduledOnceAcrossTwoStarts() {
        grant(true);
        // The job manager outlives the app between tests: count what these two starts add.
        java.util.Set<Integer> before = new java.util.HashSet<>();
        // Job ids already present for the tag are recorded, so the check below counts only what
        // these two starts add.
        for (com.evernote.android.job.JobRequest request : JobManager.instance().getAllJobRequestsForTag("SyncJob")) {
            before.add(request.getJobId());
        }
        Robolectric.buildActivity(SplashActivity.class).setup().destroy();
        Robolectric.buildActivity(SplashActivity.class).setup().destroy();

        java.util.Set<Integer> added = new java.util.HashSet<>();
        for (com.evernote.android.job.JobRequest request : JobManager.instance().getAllJobRequestsForTag("SyncJob")) {
            if (!before.contains(request.getJobId())) {
                added.add(request.getJobId());
            }
        }
        // Exactly one new job across both starts is expected, and its id must equal the one stored
        // under last_job_id. The default of -1 makes a missing preference fail the match.
        assertEquals(java.util.Collections.singleton(PrefUtils.getInt("last_job_id", -1)), added);
    }

    @Test
    public void refusedLicenceShowsTheDialogWhoseExitClosesTheSplash() {
        grant(true);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        // The licence dialog is expected as soon as setup finishes, with no looper idling in
        // between.
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(splash.getString(R.string.not_licensed_dialog_title), dialog.getTitleView().getText().toString());
        dialog.getActionButton(DialogAction.NEGATIVE).performClick();
        assertTrue(splash.isFinishing());
    }

    // Collects text depth-first in pre-order. Any view that is not VISIBLE is skipped along with
    // its whole subtree, so hidden snackbars and gone rows add nothing.
    private static void texts(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    // Returns the first TextView in depth-first pre-order whose text equals the given text
    // ignoring case, or null if none matches. Unlike texts, it also searches hidden views.
    private static TextView find(View view, String text) {
        if (view instanceof TextView && text.equalsIgnoreCase(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
