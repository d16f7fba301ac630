/*
 * Draws a circular seek bar as a grey track arc with an accent-coloured arc over it, sized by
 * progress. setProgress clamps the value and redraws it. A touch maps its angle around the centre
 * to a progress value and calls the listener only when that value changes.
 */
package com.pelnetor.cloud.player.ui.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A round seek bar: an open ring whose filled part shows the progress (0 to 120) and that a touch
 * on the ring sets.
 */
public class SeekArc extends View {
    private static final int MAX = 120;
    /**
     * Canvas angles run clockwise from three o'clock, so 135 starts at the lower left and a
     * 270-degree sweep ends at the lower right, leaving a quarter-circle gap at the bottom.
     */
    private static final float START_ANGLE = 135f;
    private static final float SWEEP = 270f;

    public interface OnSeekArcChangeListener {
        void onProgressChanged(int progress);
    }

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arc = new RectF();
    private int progress;
    private OnSeekArcChangeListener listener;

    public SeekArc(Context context, AttributeSet attrs) {
        super(context, attrs);
        float stroke = 6 * context.getResources().getDisplayMetrics().density;
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(stroke);
        trackPaint.setColor(Color.LTGRAY);
        // Copies the track's style, stroke width and colour; only the colour is replaced after
        // this.
        progressPaint.set(trackPaint);
        // Reads the theme's colorAccent and falls back to dark grey when the theme has none.
        TypedArray values = context.obtainStyledAttributes(new int[]{android.R.attr.colorAccent});
        progressPaint.setColor(values.getColor(0, Color.DKGRAY));
        values.recycle();
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(MAX, progress));
        invalidate();
    }

    public void setOnSeekArcChangeListener(OnSeekArcChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float inset = trackPaint.getStrokeWidth();
        // Insets by a full stroke width on each side, so that the half of the stroke drawn outside
        // the arc bounds still fits in the view.
        float size = Math.min(getWidth(), getHeight()) - 2 * inset;
        arc.set((getWidth() - size) / 2f, (getHeight() - size) / 2f,
                (getWidth() + size) / 2f, (getHeight() + size) / 2f);
        canvas.drawArc(arc, START_ANGLE, SWEEP, false, trackPaint);
        // The fill is proportional to progress: for example, a progress of 60 sweeps 270 × 60 /
        // 120 = 135 degrees.
        canvas.drawArc(arc, START_ANGLE, SWEEP * progress / MAX, false, progressPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action != MotionEvent.ACTION_DOWN && action != MotionEvent.ACTION_MOVE
                && action != MotionEvent.ACTION_UP) {
            return super.onTouchEvent(event);
        }
        // Stops the parent from taking over the gesture while the finger is down, and releases
        // that hold on ACTION_UP.
        getParent().requestDisallowInterceptTouchEvent(action != MotionEvent.ACTION_UP);
        double angle = Math.toDegrees(Math.atan2(event.getY() - getHeight() / 2f, event.getX() - getWidth() / 2f));
        // Adding 720 before the modulo keeps the result positive. A touch straight left of the
        // centre has an angle of 180, giving 45 along the arc and a progress of round(45 / 270 ×
        // 120) = 20. A touch straight below gives 315, which is in the gap, so it is ignored.
        double along = (angle - START_ANGLE + 720) % 360;
        if (along <= SWEEP) {
            int touched = (int) Math.round(along / SWEEP * MAX);
            if (touched != progress) {
                setProgress(touched);
                if (listener != null) {
                    listener.onProgressChanged(progress);
                }
            }
        }
        // Down, move and up are consumed even when they land in the gap, so the gesture stays with
        // this view.
        return true;
    }
}
