package com.pelnetor.cloud.player.ui.activity;

import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.media.session.PlaybackStateCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.ActionMenuView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.appthemeengine.e_2;
import com.musicapps.musicplayer.hd.R;
import com.pelnetor.cloud.player.ui.activity.base.BaseActivity;
import com.pelnetor.cloud.player.ui.customview.TapTargetPrompt;
import com.pelnetor.cloud.player.ui.fragment.listennow.ListenNowFragment;
import com.pelnetor.cloud.player.ui.slidiunguppanel.SlidingUpPanelLayout;
import com.pelnetor.cloud.player.util.PrefUtils;

import timber.log.Timber;

/**
 * Home "listen now" screen. It hosts ListenNowFragment and shows first-run prompts for the menu
 * and search buttons.
 */
public class ListenNowActivity extends BaseActivity {

    @BindView(R.id.toolbar) Toolbar toolBar;
    @BindView(R.id.main_content) FrameLayout mainContent;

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
        // This screen stores 0 under "last_page"; the folder browser stores 3.
        PrefUtils.putInt("last_page", 0);

        toolBar.setNavigationIcon(R.drawable.ic_menu_black_24dp);
        com.afollestad.appthemeengine.a.a_2.a(this, toolBar, null, e_2.a((Context) this));

        d().a().b(R.id.main_content, ListenNowFragment.newInstance()).b();

        // The flag is set before the prompt is shown, so the prompt appears at most once even if
        // it is dismissed early.
        if(!PrefUtils.getBoolean("slide_navigation_prompt", false)) {
            PrefUtils.putBoolean("slide_navigation_prompt", true);

            TapTargetPrompt.Builder navigationPromptBuilder = new TapTargetPrompt.Builder(this)
                    .setPrimaryText(R.string.menu_prompt_title)
                    .setSecondaryText(R.string.menu_prompt_description);
            navigationPromptBuilder.interpolator = new android.support.v4.view.a.b_2();
            TapTargetPrompt.Builder styledBuilder = navigationPromptBuilder.withDefaults();
            styledBuilder.autoDismiss = false;
            styledBuilder.autoFinish = false;
            styledBuilder.backgroundColor = e_2.d(this);
            styledBuilder.primaryTextColor = e_2.f(this);
            styledBuilder.secondaryTextColor = e_2.g(this);
            // Touches on the highlighted icon are captured and auto dismiss/finish are off, so the
            // prompt stays until its listener ends it.
            styledBuilder.captureTouchOnFocal = true;
            TapTargetPrompt.Builder targetBuilder = styledBuilder
                    .setIcon(R.drawable.ic_menu_black_24dp)
                    .setTarget(toolBar.getChildAt(1));
            targetBuilder.iconColor = e_2.a((Context) this);
            targetBuilder.maxTextWidth = 150;
            TapTargetPrompt.Builder tintedBuilder = targetBuilder
                    .applyIconTint()
                    .setIconTintMode(PorterDuff.Mode.SRC_ATOP);
            tintedBuilder.promptStateListener = new NavigationPromptListener(this);
            navigationPrompt = tintedBuilder.show();
        }

        // This callback can fire many times; the preference check keeps the search prompt to a
        // single showing.
        screenContainer.getDrawerLayout().a(new DrawerLayout.f_2() {
            @Override
            public final void a() {
                ListenNowActivity activity = ListenNowActivity.this;
                //search item prompt
                if(!PrefUtils.getBoolean("search_menu_item_prompt", false)) {
                    TapTargetPrompt.Builder builder = new TapTargetPrompt.Builder(activity)
                            .setPrimaryText(R.string.search_prompt_title)
                            .setSecondaryText(R.string.search_prompt_description);
                    builder.interpolator = new android.support.v4.view.a.b_2();
                    TapTargetPrompt.Builder styledBuilder = builder.withDefaults();
                    styledBuilder.backgroundColor = e_2.d(activity);
                    styledBuilder.primaryTextColor = e_2.f(activity);
                    styledBuilder.secondaryTextColor = e_2.g(activity);
                    TapTargetPrompt.Builder targetBuilder = styledBuilder
                            .setIcon(R.drawable.ic_search_black_24dp)
                            .setTarget(activity.toolBar.getChildAt(2));
                    targetBuilder.maxTextWidth = 150;
                    targetBuilder.iconColor = e_2.a((Context) activity);
                    TapTargetPrompt.Builder tintedBuilder = targetBuilder
                            .applyIconTint()
                            .setIconTintMode(PorterDuff.Mode.SRC_ATOP);
                    // Point the prompt at the search item of the action menu when it is there
                    View childAt = ((Toolbar) activity.findViewById(R.id.toolbar)).getChildAt(2);
                    // If child 2 is the action menu, the target becomes its second-to-last child.
                    // With 3 menu items that is index 1.
                    if (childAt instanceof ActionMenuView) {
                        ActionMenuView menuView = (ActionMenuView) childAt;
                        tintedBuilder.setTarget(menuView.getChildAt(menuView.getChildCount() - 2));
                    }
                    // Marked before showing so a failed or interrupted prompt is not repeated.
                    PrefUtils.putBoolean("search_menu_item_prompt", true);
                    tintedBuilder.show();
                }
            }
        });
        com.afollestad.appthemeengine.a_2.b(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        screenContainer.setCheckedNavItem(R.id.nav_listen_now);
    }

    @Override
    protected final void onPlaybackStateUpdated() {
        super.onPlaybackStateUpdated();
        // Shows the collapsed panel when something is playing but the panel is hidden
        PlaybackStateCompat state = android.support.v4.media.session.c_2.a(this).b();
        // The panel is only raised from HIDDEN; a collapsed or expanded panel is left as it is.
        if (getSlidingUpPanel().getPanelState() == SlidingUpPanelLayout.PanelState.HIDDEN &&
                (state.a == PlaybackStateCompat.STATE_PLAYING ||
                        state.a == PlaybackStateCompat.STATE_PAUSED ||
                        state.a == PlaybackStateCompat.STATE_BUFFERING))
        {
            getSlidingUpPanel().setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        }
        Timber.d(state.toString());
    }

}
