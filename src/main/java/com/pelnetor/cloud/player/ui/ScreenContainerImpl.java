/*
 * Builds the shell shared by the app's screens: it puts the base layout into an activity, binds
 * the drawer, navigation view, sliding player panel, bottom sheet and status-bar view, and returns
 * the content group where the activity places its own views. initContent must run before any
 * getter, because every field the getters return is filled there. The navigation listener turns
 * drawer picks into delayed activity launches. The panel listener cross-fades the mini player and
 * the full player as the panel slides, and it locks or unlocks the drawer by panel state. The
 * drawerUnlocked flag is shared between lockDrawer and the panel listener, so the listener does
 * not unlock the drawer once lockDrawer has run.
 */
package com.pelnetor.cloud.player.ui;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.support.design.widget.NavigationView;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.appthemeengine.d_2;
import com.afollestad.appthemeengine.Config;
import com.bumptech.glide.Glide;
import com.flipboard.bottomsheet.BottomSheetLayout;
import com.musicapps.musicplayer.hd.R;
import com.pelnetor.cloud.player.audio.QueueManager;
import com.pelnetor.cloud.player.db.model.DBSettings;
import com.pelnetor.cloud.player.ui.activity.AboutActivity;
import com.pelnetor.cloud.player.ui.activity.EqualizerActivity;
import com.pelnetor.cloud.player.ui.activity.FolderBrowserActivity;
import com.pelnetor.cloud.player.ui.activity.ListenNowActivity;
import com.pelnetor.cloud.player.ui.activity.MusicLibraryActivity;
import com.pelnetor.cloud.player.ui.activity.SettingsActivity;
import com.pelnetor.cloud.player.ui.activity.base.BaseActivity;
import com.pelnetor.cloud.player.ui.activity.base.BaseToolbarActivity;
import com.pelnetor.cloud.player.ui.activity.intro.ChooseFavoriteGenreActivity;
import com.pelnetor.cloud.player.ui.activity.playlists.PlaylistsActivity;
import com.pelnetor.cloud.player.ui.activity.topcharts.TopChartsActivity;
import com.pelnetor.cloud.player.ui.customview.TapTargetPrompt;
import com.pelnetor.cloud.player.ui.fragment.player.MiniPlaybackControlFragment;
import com.pelnetor.cloud.player.ui.fragment.player.MusicPlayerFragment;
import com.pelnetor.cloud.player.ui.slidinguppanel.SlidingUpPanelLayout;
import com.pelnetor.cloud.player.util.ActivityHelper;
import com.pelnetor.cloud.player.util.BuildUtils;
import com.pelnetor.cloud.player.util.PrefUtils;

public class ScreenContainerImpl implements ScreenContainer {

    /**
     * Filled by ButterKnife.bind in initContent from the base_activity layout through the
     * generated ScreenContainerImpl_ViewBinding, so these views are null until initContent has
     * run.
     */
    @BindView(R.id.drawer_layout) DrawerLayout drawerLayout;
    @BindView(R.id.navigation_view) NavigationView navigationView;
    @BindView(R.id.activity_content) ViewGroup container;
    @BindView(R.id.sliding_layout) SlidingUpPanelLayout mLayout;
    @BindView(R.id.bottomsheet) BottomSheetLayout bottomSheetLayout;
    @BindView(R.id.status_bar) View statusBar;

    /**
     * Inflated with navigationView only as the source of layout params and not attached on
     * inflation; it joins the drawer through addHeaderView.
     */
    View navHeaderView;
    protected TextView currentTitleView;
    protected TextView currentSubtitleView;
    protected ImageView artworkView;

    /**
     * Cleared by lockDrawer; the panel listener unlocks the drawer on reaching COLLAPSED or HIDDEN
     * only while this stays true.
     */
    boolean drawerUnlocked = true;

    /**
     * Looked up near the end of initContent, after both listeners are registered; the panel
     * callbacks dereference them, so a panel event before that lookup would throw
     * NullPointerException.
     */
    MusicPlayerFragment musicPlayerFragment;
    MiniPlaybackControlFragment miniPlaybackFragment;

    /**
     * Stored by setCallback; may be null, and the collapsed-state branch checks for that.
     */
    ContainerCallback callback;

    public interface ContainerCallback {

    }

    /**
     * The activity must be a BaseActivity, since it is cast below and a ClassCastException would
     * follow otherwise; the content view is set first because ButterKnife.bind looks up the bound
     * views in the activity's view tree.
     */
    @Override
    public final ViewGroup initContent(final AppCompatActivity activity) {
        activity.setContentView(R.layout.base_activity);
        ButterKnife.bind(this, activity);

        // inflate navigation header
        navHeaderView = LayoutInflater.from(activity).inflate(R.layout.layout_nav_header,
                navigationView, false);

        // add items to navigation drawer
        navigationView.inflateMenu(R.menu.menu_drawer_lite_version);

        // The title and subtitle views are found on the header view itself, not on the activity,
        // because they live in the inflated header layout.
        navigationView.addHeaderView(navHeaderView);
        currentTitleView = (TextView) navHeaderView.findViewById(R.id.tv_current_playing_title);
        currentSubtitleView = (TextView) navHeaderView.findViewById(R.id.tv_current_playing_subtitle);
        // The header shows the queue's current track each time the drawer opens.
        drawerLayout.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerOpened(View drawerView) {
                // When nothing is playing the track is null and both header texts are set to null,
                // clearing whatever the last opening showed.
                MediaMetadataCompat track = QueueManager.getInstance().getCurrentTrack();
                currentTitleView.setText(track != null ? track.getDescription().getTitle() : null);
                currentSubtitleView.setText(track != null ? track.getDescription().getSubtitle() : null);
            }
        });


        // The header artwork is a fixed drawable loaded through Glide with the activity's
        // lifecycle, not the current track's cover.
        artworkView = (ImageView) navHeaderView.findViewById(R.id.iv_artwork);
        Glide.with(activity).load(R.drawable.header_background).into(
                artworkView);

        // Both branches set the first menu item's visibility explicitly: it is hidden while a
        // non-empty purchase token is stored in DBSettings and shown when the token is null or
        // empty.
        if (!TextUtils.isEmpty(DBSettings.getSettingsByName("purchaseToken"))) {
            navigationView.getMenu().getItem(0).setVisible(false);
        } else {
            navigationView.getMenu().getItem(0).setVisible(true);
        }

        // Only the five top-level screens get a checked item here; any other activity type leaves
        // the menu's checked state as the menu resource defines it.
        if (activity instanceof MusicLibraryActivity)
            navigationView.setCheckedItem(R.id.nav_my_library);
        else if (activity instanceof FolderBrowserActivity)
            navigationView.setCheckedItem(R.id.nav_folder);
        else if (activity instanceof TopChartsActivity)
            navigationView.setCheckedItem(R.id.nav_top_charts);
        else if (activity instanceof ListenNowActivity)
            navigationView.setCheckedItem(R.id.nav_listen_now);
        else if (activity instanceof PlaylistsActivity)
            navigationView.setCheckedItem(R.id.nav_playlist);

        // Assigned to a BaseToolbarActivity in the remove-ads branch, which compiles only because
        // BaseActivity is a subtype of BaseToolbarActivity.
        final BaseActivity baseActivity = (BaseActivity) activity;
        navigationView.setNavigationItemSelectedListener(
                new NavigationView.OnNavigationItemSelectedListener() {
                    @Override
                    public boolean onNavigationItemSelected(MenuItem item) {
                        // The drawer starts closing at once, while any launch waits for the
                        // delayed runnable below.
                        drawerLayout.closeDrawers();

                        final int itemId = item.getItemId();
                        navigationView.setCheckedItem(itemId);

                        // A null intent means nothing is launched; finish decides whether the
                        // current screen ends after the new one starts, and it matters only when
                        // an intent was built.
                        Intent intent = null;
                        boolean finish = false;
                        switch (itemId) {
                            // Picking the screen already shown leaves intent null, so the tap only
                            // closes the drawer and never restarts or finishes the activity.
                            case R.id.nav_my_library :
                                item.setChecked(true);
                                if (!(activity instanceof MusicLibraryActivity))
                                    intent = new Intent(activity, MusicLibraryActivity.class);
                                finish = true;
                                break;
                            case R.id.nav_folder :
                                item.setChecked(false);
                                if (!(activity instanceof FolderBrowserActivity))
                                    intent = new Intent(activity, FolderBrowserActivity.class);
                                finish = true;
                                break;
                            case R.id.nav_listen_now :
                                item.setChecked(true);
                                // The target class comes from listenNowOrIntro, so this pick may
                                // open the genre intro or the listen-now screen.
                                if (!(activity instanceof ListenNowActivity))
                                    intent = new Intent(activity, ChooseFavoriteGenreActivity.listenNowOrIntro());
                                finish = true;
                                break;
                            case R.id.nav_top_charts :
                                item.setChecked(false);
                                if (!(activity instanceof TopChartsActivity))
                                    intent = new Intent(activity, TopChartsActivity.class);
                                finish = true;
                                break;
                            case R.id.nav_playlist :
                                item.setChecked(false);
                                if (!(activity instanceof PlaylistsActivity))
                                    intent = new Intent(activity, PlaylistsActivity.class);
                                finish = true;
                                break;
                            // Equalizer, settings and about leave finish false, so the current
                            // screen stays under them in the back stack.
                            case R.id.nav_equalizer :
                                intent = new Intent(activity, EqualizerActivity.class);
                                break;
                            case R.id.nav_setting :
                                intent = new Intent(activity, SettingsActivity.class);
                                break;
                            case R.id.nav_about :
                                intent = new Intent(activity, AboutActivity.class);
                                break;
                            case R.id.nav_our_apps :
                                intent = new Intent(Intent.ACTION_VIEW,
                                        Uri.parse("https://play.google.com/store/apps/dev?id=0000000000000000000"));
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                // The store opens in its own task; this screen stays for the return.
                                finish = false;
                                break;
                            // This branch never builds an intent, so the delayed launch below does
                            // not run for it; its effects are only the toasts or the billing call.
                            case R.id.nav_remove_ads :
                                BaseToolbarActivity baseToolbarActivity = baseActivity;
                                boolean isAvailable = com.b.a.a.a.c_2.a(baseToolbarActivity);
                                if (isAvailable) {
                                    if (!TextUtils.isEmpty(DBSettings.getSettingsByName("purchaseToken"))) {
                                        Toast.makeText(baseToolbarActivity, "You have already removed the ads",
                                                Toast.LENGTH_SHORT).show();
                                        finish = true;
                                    } else {
                                        // start purchase
                                        if (baseToolbarActivity.billingProcessor.b()) {
                                            baseToolbarActivity.billingProcessor.a(baseToolbarActivity, "removeads", "inapp");
                                        }
                                    }
                                } else {
                                    Toast.makeText(baseToolbarActivity,
                                            "In-app billing service is unavailable, " +
                                                    "please upgrade Google Play application to version >= 3.9.16",
                                            Toast.LENGTH_LONG).show();
                                    finish = true;
                                }
                                break;
                        }

                        // The intent and flag are copied into final locals so the anonymous
                        // runnable can capture them. The Handler is bound to the thread running
                        // this listener, and the runnable runs 150 ms after the drawer began
                        // closing. Finishing after startActivity ends this screen behind the new
                        // one, and the fade animations replace the default transition.
                        if (intent != null) {
                            final Intent finalIntent = intent;
                            final boolean finishAfterLaunch = finish;
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    activity.startActivity(finalIntent);
                                    activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

                                    if (finishAfterLaunch)
                                        activity.finish();
                                }
                            }, 150);
                        }

                        // Returning true tells NavigationView the selection was handled and lets
                        // it show the item as selected.
                        return true;
                    }
                });

        // config the panel view display
        mLayout.addPanelListener(new SlidingUpPanelLayout.PanelListener() {
            // Records whether the last settled state the panel left was COLLAPSED; it picks which
            // of the two blends below colours the status bar.
            boolean wasCollapsed = false;

            @Override
            public void onPanelSlide(final float dragRatio) {
                // fade the mini player out as the panel slides up
                miniPlaybackFragment.rootView.setAlpha(1 - dragRatio);

                MusicPlayerFragment player = musicPlayerFragment;
                // The playing-from texts are rebuilt from QueueManager on every slide step, so
                // they match the queue at the moment the panel moves.
                player.tvPlayingFromTitle.setText(player.getString(R.string.playing_from) + " "
                        + ActivityHelper.nullToEmpty(QueueManager.getInstance().playingFromType));
                player.tvPlayingFromSubtitle.setText(QueueManager.getInstance().playingFromTitle);
                player.mToolbar.setAlpha(dragRatio);
                player.tvPlayingFromTitle.setAlpha(dragRatio);
                player.tvPlayingFromSubtitle.setAlpha(dragRatio);
                // Below Lollipop only the toolbar and title alphas change; the album covers, the
                // gradient and the status-bar colour are left as they are.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    BaseActivity playerActivity = (BaseActivity) player.getActivity();
                    // The toolbar gradient fades with the panel only when the square card view
                    // preference is on.
                    if (PrefUtils.getBoolean("square_card_view", false)) {
                        player.bgGradientToolbar.setAlpha(dragRatio);
                    }
                    player.albumCoversFragment.getView().setAlpha(dragRatio);
                    player.tvPlayingFromSubtitle.setAlpha(dragRatio);
                    player.tvPlayingFromTitle.setAlpha(dragRatio);
                    // blend the status bar between the player colour and black
                    if (wasCollapsed) {
                        ActivityHelper.setStatusBarColor(playerActivity,
                                d_2.a(d_2.a(player.accentColor, 0.74F), Color.BLACK, dragRatio));
                    } else {
                        ActivityHelper.setStatusBarColor(playerActivity,
                                d_2.a(Color.BLACK, d_2.a(player.accentColor, 0.74F), 1.0F - dragRatio));
                    }
                }
            }

            @Override
            public void onPanelStateChanged(SlidingUpPanelLayout.PanelState previousState, SlidingUpPanelLayout.PanelState newState) {
                // Leaving EXPANDED locks the drawer closed; it is unlocked again only on reaching
                // COLLAPSED or HIDDEN while drawerUnlocked is true.
                if (previousState == SlidingUpPanelLayout.PanelState.COLLAPSED) {
                    wasCollapsed = true;
                } else if (previousState == SlidingUpPanelLayout.PanelState.EXPANDED) {
                    drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                    wasCollapsed = false;
                }

                if (newState == SlidingUpPanelLayout.PanelState.COLLAPSED) {
                    miniPlaybackFragment.setPlayPauseVisible(true);
                    if (drawerUnlocked)
                        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);

                    // The flag is stored before the prompt is shown, so this first-run hint
                    // appears at most once, even if the user dismisses it at once.
                    boolean hasMiniPlayerOnceShownPrompt = PrefUtils.getBoolean("slide_up_panel_music_player_prompt", false);
                    if (!hasMiniPlayerOnceShownPrompt) {
                        PrefUtils.putBoolean("slide_up_panel_music_player_prompt", true);

                        // The prompt points at the mini player's track name and takes its colours
                        // from the theme engine's accent and text colours for this activity.
                        TapTargetPrompt.Builder miniPlayerPrompt =
                                new TapTargetPrompt.Builder(activity)
                                        .setPrimaryText(R.string.sliding_up_to_open_music_player_title)
                                        .setSecondaryText(R.string.sliding_up_to_open_music_player_description);
                        miniPlayerPrompt.interpolator = new android.support.v4.view.animation.FastOutSlowInInterpolator();
                        TapTargetPrompt.Builder miniPlayerTarget =
                                miniPlayerPrompt.withDefaults().setTarget(miniPlaybackFragment.tvTrackName);
                        miniPlayerTarget.backgroundColor = Config.accentColor(activity);
                        miniPlayerTarget.primaryTextColor = Config.textColorPrimary(activity);
                        miniPlayerTarget.secondaryTextColor = Config.textColorSecondary(activity);
                        miniPlayerTarget.focalColor = Color.WHITE;
                        miniPlayerTarget.focalRadius = 50;
                        miniPlayerTarget.autoDismiss = true;
                        miniPlayerTarget.show();
                    }

                    if (callback != null) {

                    }
                } else if (newState == SlidingUpPanelLayout.PanelState.EXPANDED) {
                    // Once fully expanded, the mini player's play/pause button is hidden; it comes
                    // back on DRAGGING or COLLAPSED.
                    miniPlaybackFragment.setPlayPauseVisible(false);

                    MusicPlayerFragment player = musicPlayerFragment;
                    // A second one-time hint, with its own preference key, points at the full
                    // player's controls title and uses the player fragment's activity for context
                    // and colours.
                    boolean hasPlayingQueueOnceShownPrompt = PrefUtils.getBoolean("slide_up_panel_playing_queue_prompt", false);
                    if (!hasPlayingQueueOnceShownPrompt) {
                        PrefUtils.putBoolean("slide_up_panel_playing_queue_prompt", true);

                        TapTargetPrompt.Builder playingQueuePrompt =
                                new TapTargetPrompt.Builder(player.getActivity())
                                        .setPrimaryText(R.string.sliding_up_to_open_playing_queue)
                                        .setSecondaryText(R.string.sliding_up_to_open_playing_queue_description);
                        playingQueuePrompt.interpolator = new android.support.v4.view.animation.FastOutSlowInInterpolator();
                        TapTargetPrompt.Builder playingQueueTarget =
                                playingQueuePrompt.withDefaults().setTarget(player.playbackControlsFragment.tvTitle);
                        playingQueueTarget.backgroundColor = Config.accentColor(player.getActivity());
                        playingQueueTarget.primaryTextColor = Config.textColorPrimary(player.getActivity());
                        playingQueueTarget.secondaryTextColor = Config.textColorSecondary(player.getActivity());
                        playingQueueTarget.focalColor = Color.WHITE;
                        playingQueueTarget.focalRadius = 50;
                        playingQueueTarget.autoDismiss = true;
                        playingQueueTarget.show();
                    }
                } else if (newState == SlidingUpPanelLayout.PanelState.HIDDEN) {
                    // A hidden panel also frees the drawer, unless lockDrawer has cleared
                    // drawerUnlocked.
                    if (drawerUnlocked)
                        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                } else if (newState == SlidingUpPanelLayout.PanelState.DRAGGING) {
                    // While dragging, the play/pause button is shown again, so it is visible as
                    // soon as the panel leaves EXPANDED.
                    miniPlaybackFragment.setPlayPauseVisible(true);
                }
            }
        });

        // find the player fragments and hide the sliding panel
        musicPlayerFragment =
                (MusicPlayerFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.music_player_fragment);

        miniPlaybackFragment =
                (MiniPlaybackControlFragment) activity.getSupportFragmentManager()
                        .findFragmentById(R.id.mini_playback_control_fragment);

        // Every screen starts with the player panel hidden, so the mini player stays out of view
        // until the panel state is changed.
        mLayout.setPanelState(SlidingUpPanelLayout.PanelState.HIDDEN);
        mLayout.setAntiDragView(musicPlayerFragment.draggableView);
        mLayout.setDragView(musicPlayerFragment.mSlidingUpPanelLayout);

        // hide the status bar view where it isn't needed
        if(!BuildUtils.isStatusBarViewNeeded())
            statusBar.setVisibility(View.GONE);

        // The activity_content group is the place where the calling activity puts its own layout.
        return container;
    }

    /**
     * This and the getters below return the fields bound or looked up in initContent, so they
     * return null if called before it.
     */
    @Override
    public final DrawerLayout getDrawerLayout() {
        return drawerLayout;
    }

    @Override
    public final MusicPlayerFragment getMusicPlayerFragment() {
        return musicPlayerFragment;
    }

    @Override
    public final MiniPlaybackControlFragment getMiniPlaybackFragment() {
        return miniPlaybackFragment;
    }

    @Override
    public final View getStatusBar() {
        return statusBar;
    }

    @Override
    public final BottomSheetLayout getBottomSheetLayout() {
        return bottomSheetLayout;
    }

    @Override
    public final SlidingUpPanelLayout getPanelLayout() {
        return mLayout;
    }

    /**
     * Replaces any earlier callback; passing null is allowed, because the panel listener checks
     * for it.
     */
    @Override
    public final void setCallback(ContainerCallback callback) {
        this.callback = callback;
    }

    /**
     * Clearing the flag stops the panel listener from unlocking the drawer on COLLAPSED or HIDDEN,
     * and the drawer is locked closed at once.
     */
    @Override
    public final void lockDrawer() {
        drawerUnlocked = false;

        if (!drawerUnlocked)
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }

    /**
     * Lets a screen change the highlighted drawer item after initContent has set it from the
     * activity type.
     */
    @Override
    public final void setCheckedNavItem(int id) {
        navigationView.setCheckedItem(id);
    }
}
