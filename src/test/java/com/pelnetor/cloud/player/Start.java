/*
 * Drives the app screen by screen under Robolectric and records what each screen shows. start
 * first brings up the local web API server and points the app at it through a system property. It
 * then registers the media content provider, grants storage reading, binds the music service and
 * launches SplashActivity. Each pass of its loop idles the main looper, hands the activity to
 * show, and builds whichever activity that one started. show prints visible texts through the
 * recursive printTexts and saves a drawn bitmap, and the static shownDialog, shared across calls,
 * keeps one dialog from being printed under several screens.
 */
package com.pelnetor.cloud.player;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.providers.media.MediaProvider;
import com.pelnetor.cloud.player.common.ApiKeys;
import com.pelnetor.cloud.player.service.SessionHost;
import com.pelnetor.cloud.player.ui.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

import webapi.WebApiServer;

/**
 * The start, not a test: launches SplashActivity through the real App under Robolectric, with the
 * media-provider stand-in scanning the music folder given as -Dmedia.folder and the web-API stand-in
 * on a free local port. For each screen it reaches it prints the activity's name and the texts it
 * shows, and writes a PNG of the screen under target/screens/. It asserts nothing.
 * <pre>mvn test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false -Dmedia.folder=/path/to/music</pre>
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {SessionHost.Session.class, SessionHost.Controller.class, SessionHost.Controls.class})
public class Start {
    // The last dialog whose texts were printed; ShadowDialog.getLatestDialog can return the same
    // dialog on later screens, so without this it would be printed again under each of them.
    private static Dialog shownDialog;

    @Test
    public void start() throws Exception {
        // Port 0 lets the server take any free port, which server.url() then carries; the property
        // is set before the first activity is built.
        WebApiServer server = WebApiServer.start(0, WebApiServer.CATALOG);
        System.setProperty(ApiKeys.WEB_API_PROPERTY, server.url());
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        SessionHost.bindMusicService(RuntimeEnvironment.getApplication());

        Activity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Screen numbers start at 1 and prefix the PNG names; the loop stops when a screen starts
        // no activity, or starts one by an intent with no component.
        for (int screen = 1; activity != null; screen++) {
            // Runs main-thread work posted up to two seconds ahead, so a delayed step that starts
            // the next activity has run before the started intent is read.
            ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
            show(screen, activity);
            Intent next = shadowOf(activity).getNextStartedActivity();
            // The next activity is built with the started intent itself, so its extras reach it;
            // asSubclass throws if the named class is not an Activity.
            activity = next == null || next.getComponent() == null ? null
                    : Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        }
    }

    private static void show(int screen, Activity activity) throws Exception {
        System.out.println("== " + activity.getClass().getName());
        View root = activity.getWindow().getDecorView();
        printTexts(root);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Printed only when it differs from the last printed dialog and is still showing; a
        // dismissed dialog can stay the latest until another is shown.
        if (dialog != null && dialog != shownDialog && dialog.isShowing()) {
            shownDialog = dialog;
            System.out.println("-- dialog");
            printTexts(dialog.getWindow().getDecorView());
        }
        File dir = new File("target/screens");
        dir.mkdirs();
        // Before layout the decor view can measure 0 by 0, and createBitmap rejects a zero size,
        // so each side is at least 1 pixel.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // A name such as 2-SplashActivity.png; a rerun overwrites the file of the same screen and
        // activity.
        File png = new File(dir, screen + "-" + activity.getClass().getSimpleName() + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("-> " + png.getPath());
    }

    private static void printTexts(View view) {
        // A view that is not visible is skipped with its whole subtree, as its children are not
        // shown either.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are left out; the rest print depth first in child order, each indented by
        // three spaces.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("   " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
