/*
 * Builds the theme, player and networking settings screen and connects each preference to where
 * its value is stored. The start page and two switches read and write PrefUtils keys. Colours and
 * the base theme go through the app theme engine's Config and ATE, and the crossfade switch also
 * notifies the media session. Changes that affect the theme recreate the activity so they take
 * effect at once. setupPreferences must run after the three XML resources are added, because it
 * looks every item up by key.
 */
package com.pelnetor.cloud.player.ui.fragment;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v7.preference.Preference;
import android.view.View;

import com.afollestad.appthemeengine.Config;
import com.afollestad.appthemeengine.prefs.supportv7.ATEColorPreference;
import com.afollestad.appthemeengine.prefs.supportv7.ATEListPreference;
import com.afollestad.appthemeengine.prefs.supportv7.ATESwitchPreference;
import com.afollestad.materialdialogs.color.ColorChooserDialog;
import com.musicapps.musicplayer.hd.R;
import com.pelnetor.cloud.player.util.PrefUtils;
import com.pelnetor.cloud.player.ui.activity.SettingsActivity;

public final class SettingsFragment extends com.afollestad.appthemeengine.prefs.supportv7.ATEPreferenceFragmentCompat {
    @Override
    public final void addPreferences() {
        addPreferencesFromResource(R.xml.theme_pref);
        addPreferencesFromResource(R.xml.music_player_pref);
        addPreferencesFromResource(R.xml.networking_pref);
        setupPreferences();
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Removes the list's default padding so the rows reach the edges of the screen.
        getListView().setPadding(0, 0, 0, 0);
    }

    public final void setupPreferences() {
        //STYTLE Group

        // Start Page
        final ATEListPreference start_page = (ATEListPreference) findPreference(getString(R.string.start_page_key));
        // The labels follow the order of the stored start_page_option values 0 to 5, so the stored
        // integer indexes straight into this array.
        final CharSequence[] homeScreens = new CharSequence[]{
                getString(R.string.listen_now),
                getString(R.string.top_charts),
                getString(R.string.my_library),
                getString(R.string.folder),
                getString(R.string.playlist),
                getString(R.string.last_open)
        };
        start_page.setEntries(homeScreens);
        // Defaults to 2, the library entry, when nothing has been stored.
        int homeScreen = PrefUtils.getInt("start_page_option", 2);
        start_page.setSummary(homeScreens[homeScreen]);
        // The same index selects the list's current value, so the selection and the summary agree
        // when the screen opens.
        start_page.setValueIndex(homeScreen);
        start_page.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public final boolean onPreferenceChange(Preference preference, Object newValue) {
                timber.log.Timber.d("StartPage onPreferenceChange " + newValue);

                // newValue is matched against fixed English strings, so "Playlist", for example,
                // stores 4; a value that matches no case leaves the stored option unchanged.
                switch ((String) newValue) {
                    case "Listen Now":
                        PrefUtils.putInt("start_page_option", 0);
                        break;
                    case "Top Charts":
                        PrefUtils.putInt("start_page_option", 1);
                        break;
                    case "Music Library":
                        PrefUtils.putInt("start_page_option", 2);
                        break;
                    case "Folder":
                        PrefUtils.putInt("start_page_option", 3);
                        break;
                    case "Playlist":
                        PrefUtils.putInt("start_page_option", 4);
                        break;
                    case "Last opened":
                        PrefUtils.putInt("start_page_option", 5);
                        break;
                }

                // The summary is read back from storage rather than taken from newValue, so it
                // shows the option that was actually stored.
                int hs = PrefUtils.getInt("start_page_option", 2);
                start_page.setSummary(homeScreens[hs]);

                // Returning true lets the preference keep the new value.
                return true;
            }
        });

        // Primary Color
        final ATEColorPreference primaryColor = (ATEColorPreference) findPreference(getString(R.string.primary_color_pref_key));
        primaryColor.setColor(Config.primaryColor(getActivity()));
        primaryColor.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public final boolean onPreferenceClick(Preference preference) {
                // The cast means this fragment must be hosted by SettingsActivity; the chooser
                // opens with the current primary colour preselected, and this code does not store
                // the chosen colour.
                new ColorChooserDialog.Builder((SettingsActivity) getActivity(), R.string.primary_color_pref_key)
                        .preselect(Config.primaryColor(getActivity())).show();
                return true;
            }
        });

        // Accent Color
        final ATEColorPreference accentColor = (ATEColorPreference) findPreference(getString(R.string.accent_color_pref_key));
        accentColor.setColor(Config.accentColor(getActivity()));
        accentColor.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public final boolean onPreferenceClick(Preference preference) {
                ColorChooserDialog.Builder builder = new ColorChooserDialog.Builder((SettingsActivity) getActivity(), R.string.accent_color_pref_key)
                        .preselect(Config.accentColor(getActivity()));
                // accentMode switches the chooser to its accent palette; apart from that, this
                // matches the primary colour item.
                builder.accentMode(true);
                builder.show();
                return true;
            }
        });

        // Tinted Status Bar/Navigation Bar
        final ATESwitchPreference useTintedStatusBar = (ATESwitchPreference)
                findPreference(getString(R.string.use_tinted_status_bar_key));
        final ATESwitchPreference useTintedNavigationBar = (ATESwitchPreference)
                findPreference(getString(R.string.use_tinted_navigation_bar_key));
        // Tinted system bars are only offered on Lollipop and later; on older versions both
        // switches are shown unchecked and disabled.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            useTintedStatusBar.setChecked(Config.coloredStatusBar(getActivity()));
            useTintedStatusBar.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public final boolean onPreferenceChange(Preference preference, Object newValue) {
                    com.afollestad.appthemeengine.ATE.config(getActivity())
                            .coloredStatusBar((Boolean) newValue)
                            .apply(getActivity());
                    // Recreating the activity applies the new bar colour to the screen that is
                    // already open.
                    getActivity().recreate();
                    return true;
                }
            });
            useTintedNavigationBar.setChecked(Config.coloredNavigationBar(getActivity()));
            useTintedNavigationBar.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public final boolean onPreferenceChange(Preference preference, Object newValue) {
                    com.afollestad.appthemeengine.ATE.config(getActivity())
                            .coloredNavigationBar((Boolean) newValue)
                            .apply(getActivity());
                    getActivity().recreate();
                    return true;
                }
            });
        } else {
            useTintedStatusBar.setEnabled(false);

            useTintedStatusBar.setChecked(false);

            useTintedNavigationBar.setEnabled(false);

            useTintedNavigationBar.setChecked(false);
        }

        final ATESwitchPreference squareArtwork = (ATESwitchPreference) findPreference(getString(R.string.user_cardview_artwork));
        // The square artwork switch is off when no value has been stored.
        squareArtwork.setChecked(PrefUtils.getBoolean("square_card_view", false));
        squareArtwork.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public final boolean onPreferenceChange(Preference preference, Object newValue) {
                PrefUtils.putBoolean("square_card_view", (Boolean) newValue);
                return true;
            }
        });

        final ATESwitchPreference crossfade = (ATESwitchPreference) findPreference(getString(R.string.crossfade_key));
        // Crossfade is on when no value has been stored.
        crossfade.setChecked(PrefUtils.getBoolean("crossfade_enabled", true));
        crossfade.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public final boolean onPreferenceChange(Preference preference, Object newValue) {
                PrefUtils.putBoolean("crossfade_enabled", (Boolean) newValue);
                // After the flag is stored, a custom action tells the playback side through the
                // media session to pick up the change; the activity must have a MediaController
                // set, because the result is used directly.
                MediaControllerCompat.getMediaController(getActivity())
                        .getTransportControls()
                        .sendCustomAction("crossfade_enabled_action", null);
                return true;
            }
        });

        // Base Theme
        final ATEListPreference baseTheme = (ATEListPreference) findPreference(getString(R.string.base_theme_key));
        // The current theme resource picks the list index and summary; a theme that matches none
        // of the three cases leaves both as the XML set them.
        switch (Config.activityTheme(getActivity())) {
            case R.style.AppThemeLight:
                baseTheme.setValueIndex(0);
                baseTheme.setSummary("Light");
                break;
            case R.style.AppThemeDark:
                baseTheme.setValueIndex(1);
                baseTheme.setSummary("Dark");
                break;
            case R.style.AppThemeBlack:
                baseTheme.setValueIndex(2);
                baseTheme.setSummary("Black");
        }
        baseTheme.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public final boolean onPreferenceChange(Preference preference, Object newValue) {
                timber.log.Timber.d("onPreferenceChange " + newValue);
                // Light is the fallback, so any value other than "Dark" or "Black" stores
                // AppThemeLight.
                int base = R.style.AppThemeLight;
                switch ((String) newValue) {
                    case "Dark":
                        base = R.style.AppThemeDark;
                        break;
                    case "Black":
                        base = R.style.AppThemeBlack;
                        break;
                }
                // commit stores the new activity theme, and recreate applies it to the screen that
                // is open.
                com.afollestad.appthemeengine.ATE.config(getActivity()).activityTheme(base).commit();
                getActivity().recreate();
                return true;
            }
        });
    }
}
