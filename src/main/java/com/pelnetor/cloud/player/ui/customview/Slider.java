/*
 * Wraps a SeekBar so that the player sets its position and length directly and hears only the
 * value at which a drag starts and the value at which it ends.
 */
package com.pelnetor.cloud.player.ui.customview;

import android.content.Context;
import android.support.v7.widget.AppCompatSeekBar;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * The player's position bar: the time shown is set from outside, and a drag reports where it
 * starts and where it ends.
 */
public class Slider extends AppCompatSeekBar {

    public interface SliderListener {
        void onSeekStarted(int value);

        void onSeekFinished(int value);
    }

    public Slider(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setValue(long value) {
        // SeekBar progress is an int, so the long value is narrowed here.
        setProgress((int) value);
    }

    public void setMaxValue(int max) {
        setMax(max);
    }

    public void setSliderListener(final SliderListener listener) {
        // Replaces any earlier change listener. Progress changes during a drag are not passed on;
        // only the start and stop values are.
        setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                listener.onSeekStarted(seekBar.getProgress());
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                listener.onSeekFinished(seekBar.getProgress());
            }
        });
    }
}
