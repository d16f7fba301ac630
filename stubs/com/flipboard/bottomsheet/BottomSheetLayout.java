/*
 * Stand-in for Flipboard's bottomsheet BottomSheetLayout (com.flipboard.bottomsheet): a layout
 * around the content that shows a sheet view over it, at first raised by the peek translation,
 * dragged up to full height or down to dismiss, and dismissed by a tap on the dimmed content.
 */
package com.flipboard.bottomsheet;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class BottomSheetLayout extends FrameLayout {
    private final View dim;
    private final int touchSlop;
    private View sheet;
    private float peek;
    private float downY;
    private float downTranslation;
    private boolean dragging;

    public BottomSheetLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        dim = new View(context);
        dim.setBackgroundColor(Color.argb(0x80, 0, 0, 0));
        dim.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                a((Runnable) null);
            }
        });
    }

    /** How far the sheet rises when it shows (read when it is laid out); 0 shows all of it. */
    public void setPeekSheetTranslation(float peek) {
        this.peek = peek;
    }

    /** Whether a sheet is showing. */
    public boolean b() {
        return sheet != null;
    }

    /** Shows the view as the sheet, in place of any sheet already showing. */
    public void a(View sheetView) {
        if (sheet != null) {
            removeView(sheet);
        } else {
            addView(dim, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        sheet = sheetView;
        sheet.setClickable(true);
        addView(sheet, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM));
        sheet.addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int l, int t, int r, int b, int ol, int ot, int or, int ob) {
                v.removeOnLayoutChangeListener(this);
                v.setTranslationY(peeked(v));
            }
        });
    }

    /** The sheet's translation when it first shows: its height less the peek. */
    private float peeked(View sheetView) {
        return peek > 0 ? Math.max(0, sheetView.getHeight() - peek) : 0;
    }

    /** Dismisses the sheet, then runs the runnable if one is given. */
    public void a(Runnable runAfterDismiss) {
        if (sheet != null) {
            removeView(sheet);
            removeView(dim);
            sheet = null;
        }
        if (runAfterDismiss != null) {
            runAfterDismiss.run();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (sheet == null || event.getY() < sheet.getTop() + sheet.getTranslationY()) {
            return false;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
            downTranslation = sheet.getTranslationY();
            dragging = false;
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            dragging = Math.abs(event.getY() - downY) > touchSlop;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (sheet == null || !dragging) {
            return super.onTouchEvent(event);
        }
        float translation = Math.max(0, downTranslation + event.getY() - downY);
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            sheet.setTranslationY(translation);
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP
                || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            dragging = false;
            float peeked = peeked(sheet);
            if (translation > (peeked + sheet.getHeight()) / 2) {
                a((Runnable) null);
            } else {
                sheet.setTranslationY(translation < peeked / 2 ? 0 : peeked);
            }
        }
        return true;
    }
}
