/*
 * Shows the about screen: a toolbar whose up arrow acts as back, over a container holding an
 * InfoPreferenceFragment. On a first launch a new fragment is installed, and after recreation the
 * restored one gets setupPreferences called again.
 */
package com.pelnetor.cloud.player.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.appthemeengine.ATEActivity;
import com.musicapps.musicplayer.hd.R;
import com.pelnetor.cloud.player.ui.fragment.InfoPreferenceFragment;

public class AboutActivity extends ATEActivity {
    @BindView(R.id.toolbar) Toolbar toolbar;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        ButterKnife.bind(this);

        setSupportActionBar(toolbar);
        getSupportActionBar()
            .setDisplayHomeAsUpEnabled(true);
        toolbar.setTitle(R.string.about);

        // A null bundle means a fresh start; otherwise the fragment manager has already restored
        // the fragment, so it is reused rather than replaced.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_content, new InfoPreferenceFragment())
                .commit();
        } else {
            InfoPreferenceFragment infoPreferenceFragment = (InfoPreferenceFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_content);
            if (infoPreferenceFragment != null) {
                infoPreferenceFragment.setupPreferences();
            }
        }
    }

    /** The up arrow goes back to the screen that opened this one. */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
}
