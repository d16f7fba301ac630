package com.pelnetor.cloud.player.ui.activity.base;

import android.arch.lifecycle.Lifecycle;
import android.content.ComponentName;
import android.content.res.TypedArray;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.support.v7.app.ActionBar;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.afollestad.appthemeengine.Config;
import com.flipboard.bottomsheet.BottomSheetLayout;
import com.pelnetor.cloud.player.service.MusicService;
import com.pelnetor.cloud.player.ui.ScreenContainer;
import com.pelnetor.cloud.player.ui.ScreenContainerImpl;
import com.pelnetor.cloud.player.ui.fragment.BaseMediaFragment;
import com.pelnetor.cloud.player.ui.slidinguppanel.SlidingUpPanelLayout;

import timber.log.Timber;

/**
 * Base of the screens that run inside the shell: builds ScreenContainerImpl, inflates the page
 * (getLayoutResId) into its content and binds the views, and connects to MusicService through a
 * MediaBrowserCompat, handing the controller to the activity, its fragments and the playback hooks.
 */
public abstract class BaseActivity extends BaseToolbarActivity {

    public ScreenContainer screenContainer;
    protected int primaryColor;

    private final ContentObserver libraryObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            onLibraryUpdated();
        }
    };

    /** The layout of the page, inflated into the shell's content. */
    public abstract Integer getLayoutResId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        primaryColor = Config.primaryColor(this);
        screenContainer = new ScreenContainerImpl();
        ViewGroup content = screenContainer.initContent(this);
        getLayoutInflater().inflate(getLayoutResId(), content, true);
        ButterKnife.bind(this);
        getContentResolver().registerContentObserver(Uri.parse("content://" + MediaStore.AUTHORITY),
                true, libraryObserver);
    }

    /** Hands the new controller to the media fragments, then to the screen's hook. */
    @Override
    protected void onServiceConnected() {
        connectFragments(getSupportFragmentManager());
        onMediaControllerConnected();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        getContentResolver().unregisterContentObserver(libraryObserver);
    }

    /**
     * Connects the activity's media fragments started before the controller existed; the ones
     * started later connect themselves, and the player connects its own child fragments.
     */
    private void connectFragments(FragmentManager fragmentManager) {
        for (Fragment fragment : fragmentManager.getFragments()) {
            if (fragment instanceof BaseMediaFragment
                    && fragment.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                ((BaseMediaFragment) fragment).connectMediaController();
            }
        }
    }

    /**
     * One-shot set-up of the shell for a screen reached from another one: the drawer stays closed
     * and the toolbar shows the up arrow.
     */
    protected void initBaseViews() {
        screenContainer.lockDrawer();
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    /** Height of a toolbar in pixels (the theme's actionBarSize). */
    public int getToolbarHeight() {
        TypedArray attrs = obtainStyledAttributes(new int[]{android.support.v7.appcompat.R.attr.actionBarSize});
        int height = attrs.getDimensionPixelSize(0, 0);
        attrs.recycle();
        return height;
    }

    public BottomSheetLayout getBottomSheetLayout() {
        return screenContainer.getBottomSheetLayout();
    }

    public SlidingUpPanelLayout getSlidingUpPanel() {
        return screenContainer.getPanelLayout();
    }

    /** Reveals the mini player when the panel is hidden and a track is playing, paused or buffering. */
    @Override
    protected void onPlaybackStateUpdated() {
        PlaybackStateCompat state = MediaControllerCompat.getMediaController(this).getPlaybackState();
        int playing = state == null ? PlaybackStateCompat.STATE_NONE : state.getState();
        if (getSlidingUpPanel().getPanelState() == SlidingUpPanelLayout.PanelState.HIDDEN
                && (playing == PlaybackStateCompat.STATE_PLAYING || playing == PlaybackStateCompat.STATE_PAUSED
                || playing == PlaybackStateCompat.STATE_BUFFERING)) {
            getSlidingUpPanel().setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        }
    }

    /** The media controller is connected and set on this activity. */
    protected void onMediaControllerConnected() {
    }

    /** The MediaStore audio library changed. */
    public void onLibraryUpdated() {
    }

    /** The user asked to load the screen's data again. */
    public void onRetry() {
    }

    /** The library pager moved to another page. */
    public void onPageSwitched() {
    }
}
