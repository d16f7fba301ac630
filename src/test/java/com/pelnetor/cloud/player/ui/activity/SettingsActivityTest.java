/*
 * Robolectric test of the settings screen. Each preference row is tapped, and the value it stores
 * is checked through PrefUtils or the theme engine's Config and again in a fresh settings screen.
 * row() finds a row by its title among the list's laid-out children. pick() opens a list
 * preference's dialog and taps a choice, running the main looper so that the dialog exists before
 * it is read. MusicService is bound first, so the crossfade switch has a player to notify.
 */
package com.pelnetor.cloud.player.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.preference.ListPreference;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.support.v7.preference.TwoStatePreference;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.color.ColorChooserDialog;
import com.afollestad.materialdialogs.internal.ThemeSingleton;
import com.musicapps.musicplayer.hd.R;
import com.pelnetor.cloud.player.util.PrefUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import com.pelnetor.cloud.player.service.SessionHost;
import org.robolectric.shadows.ShadowDialog;

/**
 * The tall screen qualifier lets more preference rows be laid out at once, which row() needs
 * because it searches only attached children.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp",
        shadows = {SessionHost.Session.class, SessionHost.Controller.class, SessionHost.Controls.class})
public class SettingsActivityTest {

    @Test
    public void preferencesShownKeptAndActedOn() {
        SessionHost.bindMusicService(RuntimeEnvironment.getApplication());
        // Stored before launch, so the switch must show as checked.
        PrefUtils.putBoolean("crossfade_enabled", true);
        SettingsActivity activity = Robolectric.setupActivity(SettingsActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        PreferenceFragmentCompat fragment = fragment(activity);
        // crossfade shown as the player has it; switched off, the player is told
        assertTrue(((TwoStatePreference) fragment.findPreference("Crossfade")).isChecked());
        // Switching it off writes false to crossfade_enabled.
        row(fragment, "Crossfade").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(PrefUtils.getBoolean("crossfade_enabled", true));

        // Choice 3 of Start page is Folder, saved as index 3 and shown as the preference's value
        // and summary.
        pick(fragment, "Start page", 3);
        assertEquals(3, PrefUtils.getInt("start_page_option", 0));
        ListPreference startPage = (ListPreference) fragment.findPreference("Start page");
        assertEquals("Folder", startPage.getSummary().toString());
        assertEquals("Folder", startPage.getValue());

        row(fragment, "Square artwork").performClick();
        assertTrue(PrefUtils.getBoolean("square_card_view", false));
        // Tinted status bar starts on, so one tap turns it off in the theme engine's config.
        row(fragment, "Tinted status bar").performClick();
        assertFalse(com.afollestad.appthemeengine.Config.coloredStatusBar(activity));

        activity = Robolectric.setupActivity(SettingsActivity.class);
        row(fragment(activity), "Accent color").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Picking red in the accent chooser sets the engine's accent color as well as the dialog
        // library's widget color and positive-button color.
        activity.onColorSelection(ColorChooserDialog.findVisible(activity, ColorChooserDialog.TAG_ACCENT), Color.RED);
        assertEquals(Color.RED, com.afollestad.appthemeengine.Config.accentColor(activity));
        assertEquals(Color.RED, ThemeSingleton.get().widgetColor);
        assertEquals(Color.RED, ThemeSingleton.get().positiveColor.getDefaultColor());

        activity = Robolectric.setupActivity(SettingsActivity.class);
        // Base theme choice 2 selects the black theme, which is saved as Black.
        pick(fragment(activity), "Base theme", 2);
        assertEquals(R.style.AppThemeBlack, com.afollestad.appthemeengine.Config.activityTheme(activity));
        // all kept: a new settings screen shows them
        activity = Robolectric.setupActivity(SettingsActivity.class);
        assertEquals("Black", ((ListPreference) fragment(activity).findPreference("Base theme")).getValue());
        assertEquals("Folder", ((ListPreference) fragment(activity).findPreference("Start page")).getValue());
        assertTrue(((TwoStatePreference) fragment(activity).findPreference("Square artwork")).isChecked());
    }

    // The preference fragment sits in the fragment_content container; the cast fails if some other
    // fragment is there.
    private static PreferenceFragmentCompat fragment(SettingsActivity activity) {
        return (PreferenceFragmentCompat) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_content);
    }

    /** Opens the list preference's dialog and taps its choice. */
    private static void pick(PreferenceFragmentCompat fragment, String title, int choice) {
        row(fragment, title).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The idle above lets the dialog show so that it is the latest one; the second idle runs
        // whatever the choice click posts.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getListView().performItemClick(null, choice, choice);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View row(PreferenceFragmentCompat fragment, String title) {
        RecyclerView list = fragment.getListView();
        // Searches only laid-out children and matches the title text exactly; a row that is not
        // laid out ends in AssertionError.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (title.equals(((TextView) row.findViewById(android.R.id.title)).getText().toString())) {
                return row;
            }
        }
        throw new AssertionError("no row " + title);
    }
}
