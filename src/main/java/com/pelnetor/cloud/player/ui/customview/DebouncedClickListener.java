package com.pelnetor.cloud.player.ui.customview;

import android.os.SystemClock;
import android.view.View;

/**
 * A click listener that passes a click on only when the last one it passed on is at least half a
 * second old, so a quick double tap acts once.
 */
public abstract class DebouncedClickListener implements View.OnClickListener {
    private static final long INTERVAL_MS = 500L;
    private long lastClickTime = -INTERVAL_MS;

    @Override
    public final void onClick(View view) {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime >= INTERVAL_MS) {
            lastClickTime = now;
            onDebouncedClick();
        }
    }

    public abstract void onDebouncedClick();
}
