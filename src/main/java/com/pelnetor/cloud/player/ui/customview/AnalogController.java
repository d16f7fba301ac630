/*
 * Draws a grey disc, a white indicator line and a label beneath, and maps touch angles to an
 * integer progress. Drawing and touch share one centre, a label text size above the view's middle,
 * and one 270° arc from 135°, measured clockwise from the right because screen y grows downward.
 * setProgress clamps and redraws without telling the listener; only a drag landing on a new step
 * notifies it.
 */
package com.pelnetor.cloud.player.ui.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A knob with a label under it, turned by dragging round its centre through 20 steps (0 to 19).
 * The indicator and the label are drawn with the public paints.
 */
public class AnalogController extends View {
    /**
     * Progress MAX draws at 135 + 270 = 405°, i.e. 45°, lower right; 0 sits at 135°, lower left,
     * leaving the bottom quarter as a dead zone.
     */
    private static final int MAX = 19;
    private static final float START_ANGLE = 135f;
    private static final float SWEEP = 270f;

    public interface OnProgressChangedListener {
        void onControllerProgressChanged(AnalogController controller, int progress);
    }

    public final Paint controllerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint knobPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String label = "";
    private int progress;
    private OnProgressChangedListener listener;

    public AnalogController(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        knobPaint.setColor(Color.GRAY);
        controllerPaint.setColor(Color.WHITE);
        controllerPaint.setStrokeWidth(4 * density);
        controllerPaint.setStrokeCap(Paint.Cap.ROUND);
        labelPaint.setColor(Color.WHITE);
        labelPaint.setTextSize(14 * density);
        labelPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setLabel(String label) {
        this.label = label;
        invalidate();
    }

    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(MAX, progress));
        invalidate();
    }

    public void setOnProgressChangedListener(OnProgressChangedListener listener) {
        this.listener = listener;
    }

    private float radius() {
        // The label's room, two text sizes, comes off the height first: 200×200 px with 28 px text
        // gives min(200, 144) / 2.5 = 57.6 px.
        return Math.min(getWidth(), getHeight() - 2 * labelPaint.getTextSize()) / 2.5f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f - labelPaint.getTextSize();
        float radius = radius();
        canvas.drawCircle(centerX, centerY, radius, knobPaint);
        // The indicator runs from 30% to 85% of the radius along this angle.
        double angle = Math.toRadians(START_ANGLE + SWEEP * progress / MAX);
        canvas.drawLine(centerX + (float) Math.cos(angle) * radius * 0.3f,
                centerY + (float) Math.sin(angle) * radius * 0.3f,
                centerX + (float) Math.cos(angle) * radius * 0.85f,
                centerY + (float) Math.sin(angle) * radius * 0.85f, controllerPaint);
        canvas.drawText(label, centerX, centerY + radius + 2 * labelPaint.getTextSize(), labelPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action != MotionEvent.ACTION_DOWN && action != MotionEvent.ACTION_MOVE
                && action != MotionEvent.ACTION_UP) {
            return super.onTouchEvent(event);
        }
        // Keeps a scrolling parent from taking the drag while the finger is down; release hands it
        // back.
        getParent().requestDisallowInterceptTouchEvent(action != MotionEvent.ACTION_UP);
        float centerY = getHeight() / 2f - labelPaint.getTextSize();
        double angle = Math.toDegrees(Math.atan2(event.getY() - centerY, event.getX() - getWidth() / 2f));
        // Shifts atan2's −180..180° so 0 is the arc's start. Straight up gives (−90 − 135 + 720) %
        // 360 = 135, and 135 / 270 × 19 = 9.5 rounds to step 10; straight down gives 315, past the
        // sweep, and is ignored.
        double along = (angle - START_ANGLE + 720) % 360;
        if (along <= SWEEP) {
            int turned = (int) Math.round(along / SWEEP * MAX);
            if (turned != progress) {
                setProgress(turned);
                if (listener != null) {
                    listener.onControllerProgressChanged(this, progress);
                }
            }
        }
        // Claiming the down event keeps the gesture's later moves coming here.
        return true;
    }
}
