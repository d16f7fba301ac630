/*
 * Hosts the listen-now screen. It puts ListenNowFragment into the main content area and sets up
 * the toolbar with a drawer button and a search item. It shows two tap-target prompts a single
 * time each: one on first creation with the menu icon, and one with the search icon after the
 * drawer is closed. Each prompt's preference flag is written before it is shown. The screen also
 * brings up the collapsed player panel when playback becomes active.
 */
package com.pelnetor.cloud.player.ui.activity;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.media.session.PlaybackStateCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.ActionMenuView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.appthemeengine.Config;
import com.musicapps.musicplayer.hd.R;
import com.pelnetor.cloud.player.ui.activity.base.BaseActivity;
import com.pelnetor.cloud.player.ui.customview.TapTargetPrompt;
import com.pelnetor.cloud.player.ui.fragment.listennow.ListenNowFragment;
import com.pelnetor.cloud.player.ui.slidinguppanel.SlidingUpPanelLayout;
import com.pelnetor.cloud.player.util.PrefUtils;

import timber.log.Timber;

public class ListenNowActivity extends BaseActivity {

    @BindView(R.id.toolbar) Toolbar toolBar;
    @BindView(R.id.main_content) FrameLayout mainContent;

    /**
     * Handle to the first-run navigation prompt; set only when that prompt is shown.
     */
    TapTargetPrompt navigationPrompt;

    @Override
    public final Integer getLayoutResId() {
        return R.layout.activity_listen_now;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        ButterKnife.bind(this);

        setSupportActionBar(toolBar);
        // Stores this screen's page index, 0, under last_page.
        PrefUtils.putInt("last_page", 0);

        toolBar.setNavigationIcon(R.drawable.ic_menu_black_24dp);
        com.afollestad.appthemeengine.util.ToolbarContentTintHelper.setToolbarColor(this, toolBar, null, Config.primaryColor(this));

        // replace swaps out any fragment already in main_content, such as one restored after
        // recreation, so only one copy is shown.
        getSupportFragmentManager().beginTransaction().replace(R.id.main_content, ListenNowFragment.newInstance()).commit();

        // The flag is written before the prompt is shown, so the prompt is offered at most once
        // even if the user leaves before finishing it.
        if(!PrefUtils.getBoolean("slide_navigation_prompt", false)) {
            PrefUtils.putBoolean("slide_navigation_prompt", true);

            TapTargetPrompt.Builder navigationPromptBuilder = new TapTargetPrompt.Builder(this)
                    .setPrimaryText(R.string.menu_prompt_title)
                    .setSecondaryText(R.string.menu_prompt_description);
            navigationPromptBuilder.interpolator = new android.support.v4.view.animation.FastOutSlowInInterpolator();
            TapTargetPrompt.Builder styledBuilder = navigationPromptBuilder.withDefaults();
            // Both auto flags are turned off for this prompt, while the search prompt keeps the
            // builder's defaults.
            styledBuilder.autoDismiss = false;
            styledBuilder.autoFinish = false;
            styledBuilder.backgroundColor = Config.accentColor(this);
            styledBuilder.primaryTextColor = Config.textColorPrimary(this);
            styledBuilder.secondaryTextColor = Config.textColorSecondary(this);
            styledBuilder.captureTouchOnFocal = true;
            TapTargetPrompt.Builder targetBuilder = styledBuilder
                    .setIcon(R.drawable.ic_menu_black_24dp)
                    .setTarget(toolBar.getChildAt(1));
            targetBuilder.iconColor = Config.primaryColor(this);
            targetBuilder.maxTextWidth = 150;
            TapTargetPrompt.Builder tintedBuilder = targetBuilder
                    .applyIconTint()
                    .setIconTintMode(PorterDuff.Mode.SRC_ATOP);
            tintedBuilder.promptStateListener = new NavigationPromptListener(this);
            navigationPrompt = tintedBuilder.show();
        }

        // Each time the drawer closes, the search prompt is offered if its flag is still unset.
        screenContainer.getDrawerLayout().addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public final void onDrawerClosed(View drawerView) {
                ListenNowActivity activity = ListenNowActivity.this;
                //search item prompt
                if(!PrefUtils.getBoolean("search_menu_item_prompt", false)) {
                    TapTargetPrompt.Builder builder = new TapTargetPrompt.Builder(activity)
                            .setPrimaryText(R.string.search_prompt_title)
                            .setSecondaryText(R.string.search_prompt_description);
                    builder.interpolator = new android.support.v4.view.animation.FastOutSlowInInterpolator();
                    TapTargetPrompt.Builder styledBuilder = builder.withDefaults();
                    styledBuilder.backgroundColor = Config.accentColor(activity);
                    styledBuilder.primaryTextColor = Config.textColorPrimary(activity);
                    styledBuilder.secondaryTextColor = Config.textColorSecondary(activity);
                    TapTargetPrompt.Builder targetBuilder = styledBuilder
                            .setIcon(R.drawable.ic_search_black_24dp)
                            .setTarget(activity.toolBar.getChildAt(2));
                    targetBuilder.maxTextWidth = 150;
                    targetBuilder.iconColor = Config.primaryColor(activity);
                    TapTargetPrompt.Builder tintedBuilder = targetBuilder
                            .applyIconTint()
                            .setIconTintMode(PorterDuff.Mode.SRC_ATOP);
                    // Point the prompt at the search item of the action menu when it is there
                    View childAt = ((Toolbar) activity.findViewById(R.id.toolbar)).getChildAt(2);
                    if (childAt instanceof ActionMenuView) {
                        ActionMenuView menuView = (ActionMenuView) childAt;
                        // The target becomes the second-to-last child of the action menu view.
                        // Without an ActionMenuView at that position, the toolbar's third child
                        // set above stays the target.
                        tintedBuilder.setTarget(menuView.getChildAt(menuView.getChildCount() - 2));
                    }
                    // As with the navigation prompt, the flag is set before showing, so later
                    // drawer closes skip this block.
                    PrefUtils.putBoolean("search_menu_item_prompt", true);
                    tintedBuilder.show();
                }
            }
        });
        com.afollestad.appthemeengine.ATE.apply(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        screenContainer.setCheckedNavItem(R.id.nav_listen_now);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true makes the inflated search menu appear in the toolbar.
        getMenuInflater().inflate(R.menu.menu_search, menu);
        return true;
    }

    /**
     * The menu icon opens the drawer; the search item opens the search screen.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            screenContainer.getDrawerLayout().openDrawer(GravityCompat.START);
            return true;
        } else if (item.getItemId() == R.id.action_search) {
            startActivity(new Intent(this, SearchActivity.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected final void onPlaybackStateUpdated() {
        super.onPlaybackStateUpdated();
        // Shows the collapsed panel when something is playing but the panel is hidden
        PlaybackStateCompat state = android.support.v4.media.session.MediaControllerCompat.getMediaController(this).getPlaybackState();
        // The state is read from the media controller attached to this activity. Other states,
        // such as stopped, leave the panel as it is, and a panel that is not hidden is not
        // touched.
        if (getSlidingUpPanel().getPanelState() == SlidingUpPanelLayout.PanelState.HIDDEN &&
                (state.getState() == PlaybackStateCompat.STATE_PLAYING ||
                        state.getState() == PlaybackStateCompat.STATE_PAUSED ||
                        state.getState() == PlaybackStateCompat.STATE_BUFFERING))
        {
            getSlidingUpPanel().setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        }
        Timber.d(state.toString());
    }

}
