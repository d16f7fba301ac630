package com.pelnetor.cloud.player.ui.fragment;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v7.preference.Preference;
import android.view.View;

import com.afollestad.appthemeengine.e_2;
import com.afollestad.appthemeengine.prefs.supportv7.ATEColorPreference;
import com.afollestad.appthemeengine.prefs.supportv7.ATEListPreference;
import com.afollestad.appthemeengine.prefs.supportv7.ATESwitchPreference;
import com.afollestad.materialdialogs.color.ColorChooserDialog;
import com.musicapps.musicplayer.hd.R;
import com.pelnetor.cloud.player.util.PrefUtils;
import com.pelnetor.cloud.player.ui.activity.SettingsActivity;

/**
 * Theme, player and networking settings shown on one screen.
 */
public final class SettingsFragment extends com.afollestad.appthemeengine.prefs.supportv7.a_2 {
    @Override
    public final void a() {
        a(R.xml.theme_pref);
        a(R.xml.music_player_pref);
        a(R.xml.networking_pref);
        setupPreferences();
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        a.setPadding(0, 0, 0, 0);
    }

    public final void setupPreferences() {
        //STYTLE Group

        // Start Page
        final ATEListPreference start_page = (ATEListPreference) a(getString(R.string.start_page_key));
        // The order must match the stored start_page_option index, 0 through 5, because that index
        // is used directly into this array.
        final CharSequence[] homeScreens = new CharSequence[]{
                getString(R.string.listen_now),
                getString(R.string.top_charts),
                getString(R.string.my_library),
                getString(R.string.folder),
                getString(R.string.playlist),
                getString(R.string.last_open)
        };
        start_page.a(homeScreens);
        int homeScreen = PrefUtils.getInt("start_page_option", 0);
        // The stored option indexes homeScreens directly, so it must stay within 0..5.
        start_page.a(homeScreens[homeScreen]);
        start_page.a(homeScreen);
        start_page.m = new Preference.c_2() {
            @Override
            public final boolean a(Object newValue) {
                f.a.a_2.d("StartPage onPreferenceChange " + newValue);

                // The cases are fixed English labels. Any other value leaves the stored option
                // unchanged, so the summary keeps showing the previous choice.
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

                // Read back so the summary reflects what was actually stored.
                int hs = PrefUtils.getInt("start_page_option", 0);
                start_page.a(homeScreens[hs]);

                return false;
            }
        };

        // Primary Color
        final ATEColorPreference primaryColor = (ATEColorPreference) a(getString(R.string.primary_color_pref_key));
        primaryColor.a(e_2.a((Context) getActivity()));
        primaryColor.n_2 = new Preference.d_2() {
            @Override
            public final boolean a(Preference preference) {
                new ColorChooserDialog.Builder((SettingsActivity) getActivity(), R.string.primary_color_pref_key)
                        .a(e_2.a((Context) getActivity())).a();
                return true;
            }
        };

        // Accent Color
        final ATEColorPreference accentColor = (ATEColorPreference) a(getString(R.string.accent_color_pref_key));
        accentColor.a(e_2.d(getActivity()));
        accentColor.n_2 = new Preference.d_2() {
            @Override
            public final boolean a(Preference preference) {
                ColorChooserDialog.Builder builder = new ColorChooserDialog.Builder((SettingsActivity) getActivity(), R.string.accent_color_pref_key)
                        .a(e_2.d(getActivity()));
                builder.o = true;
                builder.a();
                return true;
            }
        };

        // Tinted Status Bar/Navigation Bar
        final ATESwitchPreference useTintedStatusBar = (ATESwitchPreference)
                a(getString(R.string.use_tinted_status_bar_key));
        final ATESwitchPreference useTintedNavigationBar = (ATESwitchPreference)
                a(getString(R.string.use_tinted_navigation_bar_key));
        // The tint listeners are set only from Lollipop on. Older versions take the other branch
        // and get no listener.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            useTintedStatusBar.e(e_2.h(getActivity()));
            useTintedStatusBar.m = new Preference.c_2() {
                @Override
                public final boolean a(Object newValue) {
                    com.afollestad.appthemeengine.a_2.a((Context) getActivity())
                            .a((Boolean) newValue)
                            .a(getActivity());
                    // Recreated so the new bar tint takes effect on this screen.
                    getActivity().recreate();
                    return true;
                }
            };
            useTintedNavigationBar.e(e_2.i(getActivity()));
            useTintedNavigationBar.m = new Preference.c_2() {
                @Override
                public final boolean a(Object newValue) {
                    com.afollestad.appthemeengine.a_2.a((Context) getActivity())
                            .b((Boolean) newValue)
                            .a(getActivity());
                    getActivity().recreate();
                    return true;
                }
            };
        } else {
            useTintedStatusBar.g();

            useTintedStatusBar.f();

            useTintedNavigationBar.g();

            useTintedNavigationBar.f();
        }

        final ATESwitchPreference squareArtwork = (ATESwitchPreference) a(getString(R.string.user_cardview_artwork));
        squareArtwork.e(PrefUtils.getBoolean("square_card_view", false));
        squareArtwork.m = new Preference.c_2() {
            @Override
            public final boolean a(Object newValue) {
                PrefUtils.putBoolean("square_card_view", (Boolean) newValue);
                return true;
            }
        };

        final ATESwitchPreference crossfade = (ATESwitchPreference) a(getString(R.string.crossfade_key));
        crossfade.e(PrefUtils.getBoolean("crossfade_enabled", false));
        crossfade.m = new Preference.c_2() {
            @Override
            public final boolean a(Object newValue) {
                PrefUtils.putBoolean("crossfade_enabled", (Boolean) newValue);
                // The preference is written before the action is sent, so the stored value is
                // already current when the media session receives it.
                MediaControllerCompat.getMediaController(getActivity())
                        .a()
                        .a("crossfade_enabled_action", null);
                return true;
            }
        };

        // Base Theme
        final ATEListPreference baseTheme = (ATEListPreference) a(getString(R.string.base_theme_key));
        // A theme other than these three leaves the list without a selection or summary.
        switch (e_2.b(getActivity())) {
            case R.style.AppThemeLight:
                baseTheme.a(0);
                baseTheme.a((CharSequence) "Light");
                break;
            case R.style.AppThemeDark:
                baseTheme.a(1);
                baseTheme.a((CharSequence) "Dark");
                break;
            case R.style.AppThemeBlack:
                baseTheme.a(2);
                baseTheme.a((CharSequence) "Black");
        }
        baseTheme.m = new Preference.c_2() {
            @Override
            public final boolean a(Object newValue) {
                f.a.a_2.d("onPreferenceChange " + newValue);
                // Any value other than Dark or Black falls back to the light theme.
                int base = R.style.AppThemeLight;
                switch ((String) newValue) {
                    case "Dark":
                        base = R.style.AppThemeDark;
                        break;
                    case "Black":
                        base = R.style.AppThemeBlack;
                        break;
                }
                com.afollestad.appthemeengine.a_2.a((Context) getActivity()).b(base).d();
                // Recreated so the new base theme applies right away.
                getActivity().recreate();
                return true;
            }
        };
    }
}
