/*
 * Stand-in for es.claucookie miniequalizerlibrary's EqualizerView: three bars in the theme's
 * accent colour that rise and fall while started and rest low when stopped.
 */
package es.claucookie.miniequalizerlibrary;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

public class EqualizerView extends View {
    private static final float REST = 0.2f;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
    private float phase;
    private boolean animating;

    public EqualizerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The colour comes from the theme's colorAccent and the cycle is fixed at 900 ms. Custom
        // attributes in attrs, such as the library's foregroundColor and animDuration, are not
        // read.
        TypedArray values = context.obtainStyledAttributes(new int[]{android.R.attr.colorAccent});
        paint.setColor(values.getColor(0, Color.WHITE));
        values.recycle();
        animator.setDuration(900);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                phase = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
    }

    /** Starts the bars moving. */
    public void a() {
        animating = true;
        if (!animator.isStarted()) {
            animator.start();
        }
    }

    /** Stops the bars, at rest. */
    public void b() {
        animating = false;
        animator.cancel();
        invalidate();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (animating) {
            animator.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        animator.cancel();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float barWidth = getWidth() / 5f;
        for (int i = 0; i < 3; i++) {
            float level = REST;
            if (animating) {
                double angle = 2 * Math.PI * (phase + i / 3.0);
                level = REST + (1 - REST) * (float) (0.5 + 0.5 * Math.sin(angle * (i + 1)));
            }
            float left = barWidth * 2 * i;
            canvas.drawRect(left, getHeight() * (1 - level), left + barWidth, getHeight(), paint);
        }
    }
}
