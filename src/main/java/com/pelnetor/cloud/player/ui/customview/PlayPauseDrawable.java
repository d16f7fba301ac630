/*
 * The shape depends on one progress value: draw builds both halves of the path from it, and only
 * the animators from getPausePlayAnimator change it, redrawing through invalidateSelf on each
 * frame. The caller starts each animator and may set its duration.
 */
package com.pelnetor.cloud.player.ui.customview;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * A play triangle that morphs into two pause bars and back. It starts as play; each animator it
 * hands out turns it to the other shape.
 */
public class PlayPauseDrawable extends Drawable {
    /** Whether the play shape shows, or is being animated to. */
    public boolean isPlay = true;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    /** 0 draws play, 1 draws pause. */
    private float progress;

    public PlayPauseDrawable(Context context) {
        this(context, Color.WHITE);
    }

    public PlayPauseDrawable(Context context, int color) {
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
    }

    /** An animator from the shape shown to the other one. */
    public Animator getPausePlayAnimator() {
        // Starting from the current progress lets a toggle made mid-animation turn back without a
        // jump; isPlay flips at once on every call, whether or not the animator is started.
        ValueAnimator animator = ValueAnimator.ofFloat(progress, isPlay ? 1f : 0f);
        isPlay = !isPlay;
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (float) animation.getAnimatedValue();
                invalidateSelf();
            }
        });
        return animator;
    }

    private static float lerp(float from, float to, float fraction) {
        return from + (to - from) * fraction;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        // The icon fills a centred square half the bounds' shorter side: 96×96 bounds give size
        // 48, square 24..72, middle 48, bars 16 wide and cut points at y 36 and 60.
        float size = Math.min(bounds.width(), bounds.height()) / 2f;
        float left = bounds.exactCenterX() - size / 2f;
        float top = bounds.exactCenterY() - size / 2f;
        float right = left + size;
        float bottom = top + size;
        float middleX = (left + right) / 2f;
        float middleY = (top + bottom) / 2f;
        float bar = size / 3f;
        // The triangle's edges where it is cut in half at middleX.
        float cutTop = lerp(top, middleY, 0.5f);
        float cutBottom = lerp(bottom, middleY, 0.5f);
        path.reset();
        // Left half: at 0 a trapezoid from the left edge to the cut, at 1 the bar left..left+bar
        // at full height.
        path.moveTo(left, top);
        path.lineTo(lerp(middleX, left + bar, progress), lerp(cutTop, top, progress));
        path.lineTo(lerp(middleX, left + bar, progress), lerp(cutBottom, bottom, progress));
        path.lineTo(left, bottom);
        path.close();
        // Right half: at 0 the triangle's tip from the cut to the apex at (right, middleY), at 1
        // the bar right−bar..right, leaving a gap one bar wide.
        path.moveTo(lerp(middleX, right - bar, progress), lerp(cutTop, top, progress));
        path.lineTo(right, lerp(middleY, top, progress));
        path.lineTo(right, lerp(middleY, bottom, progress));
        path.lineTo(lerp(middleX, right - bar, progress), lerp(cutBottom, bottom, progress));
        path.close();
        canvas.drawPath(path, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // Only part of the bounds is painted, and alpha may be set below opaque.
        return PixelFormat.TRANSLUCENT;
    }
}
