/*
 * Opens the about screen and checks its preference list: the version row's summary, the intent
 * each link row starts, the mail intent, the store intent for the app's own package, and the
 * dialog the about row shows. Rows are found by title among the list's laid-out children, so the
 * tall screen qualifier keeps every row on screen.
 */
package com.pelnetor.cloud.player.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.musicapps.musicplayer.hd.R;
import com.pelnetor.cloud.player.ui.fragment.InfoPreferenceFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * A plain Application is used, so the app's own application class is not created; the qualifier
 * gives a 360dp-wide, 1200dp-tall screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class, qualifiers = "w360dp-h1200dp")
public class AboutActivityTest {

    @Test
    public void entriesShownAndEachOpensItsLink() {
        AboutActivity activity = Robolectric.setupActivity(AboutActivity.class);
        // The preference fragment sits in the fragment_content container; its RecyclerView holds
        // the rows.
        RecyclerView list = ((InfoPreferenceFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.fragment_content)).getListView();
        // The version row shows the version in its summary.
        assertEquals("Version 1.0.7", summary(row(list, "Version")));

        assertEquals("https://faq.example/posts/faq", opened(activity, list, "FAQ").getDataString());
        assertEquals("https://issues.example/tracker/issues", opened(activity, list, "Report bugs").getDataString());
        assertEquals("https://community.example/communities/1", opened(activity, list, "Join the community").getDataString());
        assertEquals("https://translate.example/collaboration/project?id=82972",
                opened(activity, list, "Help translate").getDataString());
        Intent mail = opened(activity, list, "Help & feedback");
        // Feedback is sent as a SENDTO intent with a mailto URI carrying a subject.
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:feedback@player.example?subject=Feedback", mail.getDataString());
        // Rating opens a market URI naming the activity's own package.
        assertEquals("market://details?id=" + activity.getPackageName(), opened(activity, list, "Rate us").getDataString());

        // The about row opens a dialog, not an activity.
        row(list, "About this app").performClick();
        MaterialDialog about = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("Music Player 1.0.7", about.getTitleView().getText().toString());
        assertTrue(((TextView) about.findViewById(R.id.tv_message)).getText().toString().contains("Report a bug"));
    }

    private static Intent opened(AboutActivity activity, RecyclerView list, String title) {
        row(list, title).performClick();
        // Taps the row and returns the intent Robolectric recorded as started.
        return shadowOf(activity).getNextStartedActivity();
    }

    private static View row(RecyclerView list, String title) {
        // Only laid-out children are searched, so a row scrolled off screen is not found.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (title.equals(((TextView) row.findViewById(android.R.id.title)).getText().toString())) {
                return row;
            }
        }
        // A missing row fails the test with its title.
        throw new AssertionError("no row " + title);
    }

    private static String summary(View row) {
        return ((TextView) row.findViewById(android.R.id.summary)).getText().toString();
    }
}
