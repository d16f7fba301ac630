package com.pelnetor.cloud.player.ui;

import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;

import com.flipboard.bottomsheet.BottomSheetLayout;
import com.pelnetor.cloud.player.ui.fragment.player.MiniPlaybackControlFragment;
import com.pelnetor.cloud.player.ui.fragment.player.MusicPlayerFragment;
import com.pelnetor.cloud.player.ui.slidinguppanel.SlidingUpPanelLayout;

/**
 * The shell every BaseActivity screen runs in: drawer, player panel, bottom sheet and status bar.
 */
public interface ScreenContainer {

    /** Sets the shell as the activity's content and returns the container for the page. */
    ViewGroup initContent(AppCompatActivity activity);

    DrawerLayout getDrawerLayout();

    MusicPlayerFragment getMusicPlayerFragment();

    MiniPlaybackControlFragment getMiniPlaybackFragment();

    View getStatusBar();

    BottomSheetLayout getBottomSheetLayout();

    SlidingUpPanelLayout getPanelLayout();

    void setCallback(ScreenContainerImpl.ContainerCallback callback);

    void lockDrawer();

    void setCheckedNavItem(int id);
}
