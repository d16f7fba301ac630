/*
 * Adds two separate features to the library panel, and they share no state. addPanelListener
 * adapts a listener that takes no view onto the library's slide listener. dispatchTouchEvent turns
 * dragging off for the length of a gesture that begins over the anti-drag view. The
 * touchDisabledByAntiDrag flag records that this class, and not a caller, disabled touch, so only
 * that case is turned back on when the gesture ends.
 */
package com.pelnetor.cloud.player.ui.slidinguppanel;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The served sliding panel with a slide listener that takes the ratio only, and an anti-drag view:
 * a gesture that starts on it scrolls that view and never drags the panel.
 */
public class SlidingUpPanelLayout extends com.sothree.slidinguppanel.SlidingUpPanelLayout {

    /**
     * Null until setAntiDragView is called; while it is null or not shown, no gesture is blocked.
     */
    private View antiDragView;
    /**
     * True only between an ACTION_DOWN that landed on the anti-drag view and the matching UP or
     * CANCEL. If a caller had already disabled touch, the DOWN does not set this flag, so the
     * caller's setting is left as it was.
     */
    private boolean touchDisabledByAntiDrag;

    public SlidingUpPanelLayout(Context context) {
        super(context);
    }

    public SlidingUpPanelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SlidingUpPanelLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public interface PanelListener {
        void onPanelSlide(float slideOffset);

        void onPanelStateChanged(PanelState previousState, PanelState newState);
    }

    public void addPanelListener(final PanelListener listener) {
        // Each call registers a new wrapper, so adding the same listener twice makes it get every
        // callback twice.
        addPanelSlideListener(new PanelSlideListener() {
            @Override
            public void onPanelSlide(View panel, float slideOffset) {
                listener.onPanelSlide(slideOffset);
            }

            @Override
            public void onPanelStateChanged(View panel, PanelState previousState, PanelState newState) {
                listener.onPanelStateChanged(previousState, newState);
            }
        });
    }

    public void setAntiDragView(View antiDragView) {
        this.antiDragView = antiDragView;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN && isTouchEnabled() && isUnder(antiDragView, ev)) {
            touchDisabledByAntiDrag = true;
            setTouchEnabled(false);
        }
        // Touch is turned off before super sees the DOWN, so the whole gesture is dispatched with
        // dragging disabled.
        boolean handled = super.dispatchTouchEvent(ev);
        // Touch is re-enabled only after super has handled the final event, so the UP or CANCEL
        // itself is still dispatched with dragging off.
        if (touchDisabledByAntiDrag
                && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
            touchDisabledByAntiDrag = false;
            setTouchEnabled(true);
        }
        return handled;
    }

    private static boolean isUnder(View view, MotionEvent ev) {
        if (view == null || !view.isShown()) {
            return false;
        }
        Rect bounds = new Rect();
        view.getGlobalVisibleRect(bounds);
        // The touch point is checked only against the part of the view that is visible, so a view
        // partly scrolled off catches touches only where it can be seen. The raw coordinates are
        // truncated to whole pixels.
        return bounds.contains((int) ev.getRawX(), (int) ev.getRawY());
    }
}
