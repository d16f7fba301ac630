/*
 * Hosts the top charts screen: onCreate binds the toolbar and content frame, records this page in
 * preferences, tints the toolbar with the theme's primary colour and puts a
 * TopChartsSuggestionFragment into main_content. showFragment swaps in further fragments on the
 * back stack, the home button opens the navigation drawer, and a connected media controller can
 * raise the hidden player panel.
 */
package com.pelnetor.cloud.player.ui.activity.topcharts;

import android.os.Bundle;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.appthemeengine.Config;
import com.musicapps.musicplayer.hd.R;
import com.pelnetor.cloud.player.ui.activity.base.BaseActivity;
import com.pelnetor.cloud.player.ui.fragment.BaseMediaFragment;
import com.pelnetor.cloud.player.ui.fragment.topcharts.TopChartsSuggestionFragment;
import com.pelnetor.cloud.player.ui.slidinguppanel.SlidingUpPanelLayout;
import com.pelnetor.cloud.player.util.PrefUtils;

import app.log.AppLog;

public class TopChartsActivity extends BaseActivity {
    @BindView(R.id.toolbar) Toolbar toolBar;
    @BindView(R.id.main_content) FrameLayout mainContent;

    @Override
    public final Integer getLayoutResId() { return R.layout.activity_top_charts_and_suggestion; }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding comes first since every later step uses toolBar.
        ButterKnife.bind(this);
        setSupportActionBar(toolBar);

        // remember top charts as the last opened page
        PrefUtils.putInt("last_page", 1);

        toolBar.setNavigationIcon(R.drawable.ic_menu_black_24dp);
        com.afollestad.appthemeengine.util.ToolbarContentTintHelper.setToolbarColor(this, toolBar, null, Config.primaryColor(this));
        // Uses replace rather than add, and no back stack, so the suggestion fragment is the
        // bottom of this screen's history.
        getSupportFragmentManager().beginTransaction()
            .replace(R.id.main_content, TopChartsSuggestionFragment.newInstance())
            .commit();

        com.afollestad.appthemeengine.ATE.apply(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on each resume, so the drawer's checked item is set back to top charts whenever
        // this screen comes to the front.
        screenContainer.setCheckedNavItem(R.id.nav_top_charts);
    }

    @Override
    public boolean onOptionsItemSelected (MenuItem item){
        switch (item.getItemId()) {
            case android.R.id.home: {
                // Unlike the chart detail screen, home here opens the drawer from the start edge
                // instead of finishing.
                screenContainer.getDrawerLayout().openDrawer(android.support.v4.view.GravityCompat.START);
                return true;
            }
            default: {
                break;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Each call adds the transaction to the back stack, so back returns to the previous fragment.
     */
    public final void showFragment(BaseMediaFragment fragment) {
        getSupportFragmentManager().beginTransaction()
            .replace(R.id.main_content, fragment)
            .addToBackStack(null)
            .commit();
    }

    @Override
    protected final void onMediaControllerConnected() {
        super.onMediaControllerConnected();
        // show the collapsed panel again when something is playing, paused or buffering
        MediaControllerCompat mc = MediaControllerCompat.getMediaController(this);
        PlaybackStateCompat state = mc.getPlaybackState();
        // Same rule as the detail screen: only a HIDDEN panel is collapsed, and only while
        // playing, paused or buffering.
        if (getSlidingUpPanel().getPanelState() == SlidingUpPanelLayout.PanelState.HIDDEN &&
            (state.getState() == PlaybackStateCompat.STATE_PLAYING
                || state.getState() == PlaybackStateCompat.STATE_PAUSED
                || state.getState() == PlaybackStateCompat.STATE_BUFFERING)) {
            getSlidingUpPanel().setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        }
        AppLog.d(state.toString());
    }

}
