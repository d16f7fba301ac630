/*
 * Glide fills this image view with the cover, onDraw clips it to a circle rebuilt on each size
 * change, and an endless linear ObjectAnimator spins its rotation property. startRotation and
 * stopRotation resume and pause that animator, so the disc keeps its angle between plays.
 */
package com.pelnetor.cloud.player.ui.customview;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.bumptech.glide.Glide;

/**
 * The cover of the playing track cut to a circle, turning like a record while the track plays.
 */
public class MusicPlayerView extends AppCompatImageView {
    private final Path circle = new Path();
    private final ObjectAnimator rotation;

    public MusicPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.CENTER_CROP);
        rotation = ObjectAnimator.ofFloat(this, View.ROTATION, 0f, 360f);
        // One full turn every 20 seconds, repeating forever at constant speed.
        rotation.setDuration(20000L);
        rotation.setRepeatCount(ValueAnimator.INFINITE);
        rotation.setInterpolator(new LinearInterpolator());
    }

    /** Loads the cover from the URL (a file, content or web address). */
    public void setCoverURL(String url) {
        Glide.with(getContext()).load(url).into(this);
    }

    public void startRotation() {
        // The first call starts the animator; later calls resume it from where stopRotation paused
        // it.
        if (!rotation.isStarted()) {
            rotation.start();
        } else {
            rotation.resume();
        }
    }

    public void stopRotation() {
        rotation.pause();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        circle.reset();
        // Half the shorter side, so a non-square view shows the largest centred circle.
        circle.addCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, Path.Direction.CW);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        canvas.clipPath(circle);
        super.onDraw(canvas);
        canvas.restore();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the endless animation with the view; the next startRotation begins a new turn from
        // 0°.
        rotation.cancel();
        super.onDetachedFromWindow();
    }
}
