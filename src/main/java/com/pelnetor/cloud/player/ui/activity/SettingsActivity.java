/*
 * Hosts the settings fragment under a themed toolbar with an up arrow, and applies colors picked
 * in a color chooser dialog to the app theme. The dialog's title resource tells which color was
 * picked. The theme is then committed and the activity recreated so the new color shows. The
 * playback hooks are empty, so playback changes do nothing on this screen.
 */
package com.pelnetor.cloud.player.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.appthemeengine.Config;
import com.musicapps.musicplayer.hd.R;
import com.pelnetor.cloud.player.ui.activity.base.BaseToolbarActivity;
import com.pelnetor.cloud.player.ui.fragment.SettingsFragment;

public class SettingsActivity extends BaseToolbarActivity implements com.afollestad.materialdialogs.color.ColorChooserDialog.ColorCallback {

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // themeify
        com.afollestad.appthemeengine.util.ToolbarContentTintHelper.setToolbarColor(this, toolbar, null, Config.primaryColor(this));
        // A fresh start adds the fragment. After recreation the fragment manager has already
        // restored it, so only its preferences are set up again.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_content, new SettingsFragment()).commit();
        } else {
            final SettingsFragment frag = (SettingsFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_content);
            if (frag != null) frag.setupPreferences();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up acts as back and returns to the previous screen.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onColorSelection(com.afollestad.materialdialogs.color.ColorChooserDialog dialog, int selectedColor) {
        Config ate = com.afollestad.appthemeengine.ATE.config(this);
        // The title resource id doubles as the key of the color being chosen.
        switch (dialog.getTitle()) {
            case R.string.primary_color_pref_key:
                ate.primaryColor(selectedColor);
                break;
            case R.string.accent_color_pref_key:
                ate.accentColor(selectedColor);
                // Choosing an accent also recolors the dialog library's buttons and widgets, so
                // dialogs opened later match the new accent.
                com.afollestad.materialdialogs.internal.ThemeSingleton.get(true).positiveColor = com.afollestad.materialdialogs.util.DialogUtils.getActionTextStateList(this, selectedColor);
                com.afollestad.materialdialogs.internal.ThemeSingleton.get(true).neutralColor = com.afollestad.materialdialogs.util.DialogUtils.getActionTextStateList(this, selectedColor);
                com.afollestad.materialdialogs.internal.ThemeSingleton.get(true).negativeColor = com.afollestad.materialdialogs.util.DialogUtils.getActionTextStateList(this, selectedColor);
                com.afollestad.materialdialogs.internal.ThemeSingleton.get(true).widgetColor = selectedColor;
                break;
        }
        // Commit and recreate run for any title, even one that matches neither case.
        ate.commit();
        recreate();
    }

    @Override
    public final void onColorChooserDismissed(com.afollestad.materialdialogs.color.ColorChooserDialog dialog) {
    }

    /**
     * These hooks override the base class's without calling it, so playback events cause nothing
     * here.
     */
    @Override
    protected final void onPlaybackStopped() {
    }

    @Override
    protected final void onPlaybackStateUpdated() {
    }
}
