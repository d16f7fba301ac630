/*
 * Sets its toolbar as the action bar with a menu icon and places a PlaylistsFragment, which shows
 * the list, in the layout's container.
 */
package com.pelnetor.cloud.player.ui.activity.playlists;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;

import com.musicapps.musicplayer.hd.R;
import com.pelnetor.cloud.player.ui.activity.base.BaseActivity;
import com.pelnetor.cloud.player.ui.fragment.library.PlaylistsFragment;

/**
 * The drawer's Playlists screen: a toolbar above the playlists tab.
 */
public class PlaylistsActivity extends BaseActivity {

    @Override
    public final Integer getLayoutResId() {
        return R.layout.activity_playlists;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_menu_black_24dp);
        toolbar.setTitle(R.string.playlist);
        // Only on a fresh start: after recreation the fragment manager restores the fragment
        // already in the container, and replacing it would discard that one.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, PlaylistsFragment.newInstance()).commit();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Done on each resume rather than once, so Playlists is marked whenever this screen comes
        // to the front.
        screenContainer.setCheckedNavItem(R.id.nav_playlist);
    }
}
