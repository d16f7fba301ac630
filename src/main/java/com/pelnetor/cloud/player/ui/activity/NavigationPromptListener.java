package com.pelnetor.cloud.player.ui.activity;

import android.support.v4.view.GravityCompat;

import com.pelnetor.cloud.player.ui.customview.TapTargetPrompt;

/**
 * Ends the first-run prompt on the navigation button: a tap on the highlighted button opens the
 * drawer and finishes the prompt, which neither dismisses nor finishes itself.
 */
final class NavigationPromptListener implements TapTargetPrompt.PromptStateChangeListener {
    private final ListenNowActivity activity;

    NavigationPromptListener(ListenNowActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPromptStateChanged(TapTargetPrompt prompt, int state) {
        if (state == TapTargetPrompt.STATE_FOCAL_PRESSED) {
            activity.screenContainer.getDrawerLayout().openDrawer(GravityCompat.START);
            prompt.finish();
        }
    }
}
