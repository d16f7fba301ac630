/*
 * Shows a full-window overlay that highlights a target view and explains it with a title and a
 * description. Builder collects the texts, colours, icon and behaviour flags, and show() adds a
 * PromptView to the activity's decor view with a fade-in. On every draw, PromptView works out the
 * target's centre, places the text above or below it, and sizes the background circle to cover
 * that text. A touch-down either hits the focal circle or misses it; the result is reported, and
 * finish or dismiss removes the view according to the builder's flags. The removal routine reports
 * a state only if the view is still attached.
 */
package com.pelnetor.cloud.player.ui.customview;

import android.app.Activity;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

/**
 * A prompt over the whole screen that rings a target view (its focal circle, with an optional
 * icon) inside a large coloured circle and explains it with a title and a description. A tap on
 * the target finishes it, a tap elsewhere dismisses it, as the builder allows; the state listener
 * hears of both.
 */
public class TapTargetPrompt {
    /**
     * Reported on each touch-down inside the focal circle, before any automatic finish.
     */
    public static final int STATE_FOCAL_PRESSED = 1;
    public static final int STATE_FINISHED = 2;
    public static final int STATE_DISMISSED = 3;

    public interface PromptStateChangeListener {
        void onPromptStateChanged(TapTargetPrompt prompt, int state);
    }

    private final Builder builder;
    private final PromptView view;

    private TapTargetPrompt(Builder builder) {
        this.builder = builder;
        this.view = new PromptView();
    }

    /** Removes the prompt after a tap on its target. */
    public void finish() {
        remove(STATE_FINISHED);
    }

    /** Removes the prompt after a tap outside its target. */
    public void dismiss() {
        remove(STATE_DISMISSED);
    }

    private void remove(int state) {
        // Checking the parent makes repeated finish or dismiss calls harmless: once the view has
        // been removed, later calls neither remove nor report anything.
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
            report(state);
        }
    }

    private void report(int state) {
        if (builder.promptStateListener != null) {
            builder.promptStateListener.onPromptStateChanged(this, state);
        }
    }

    public static class Builder {
        final Activity activity;
        CharSequence primaryText;
        CharSequence secondaryText;
        View target;
        Drawable icon;
        boolean tintIcon;
        PorterDuff.Mode iconTintMode = PorterDuff.Mode.SRC_IN;
        /**
         * Used only for the fade-in in show().
         */
        public Interpolator interpolator = new AccelerateDecelerateInterpolator();
        public int backgroundColor = 0xF43F51B5;
        public int primaryTextColor = Color.WHITE;
        public int secondaryTextColor = 0xB3FFFFFF;
        /** When not 0, the colour of both texts. */
        public int textColor;
        public int focalColor = Color.WHITE;
        public int iconColor = Color.BLACK;
        /** In dp. */
        public float focalRadius = 44;
        /** In dp. */
        public float maxTextWidth = 280;
        public boolean autoDismiss = true;
        public boolean autoFinish = true;
        /**
         * When false, a touch-down on the focal circle is left unconsumed, so it can go on to
         * views beneath the prompt.
         */
        public boolean captureTouchOnFocal;
        public PromptStateChangeListener promptStateListener;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setPrimaryText(int textRes) {
            primaryText = activity.getText(textRes);
            return this;
        }

        public Builder setSecondaryText(int textRes) {
            secondaryText = activity.getText(textRes);
            return this;
        }

        /** Takes the circle's colour from the theme's primary colour. */
        public Builder withDefaults() {
            TypedArray values = activity.obtainStyledAttributes(new int[]{android.R.attr.colorPrimary});
            backgroundColor = values.getColor(0, backgroundColor);
            values.recycle();
            return this;
        }

        public Builder setTarget(View target) {
            this.target = target;
            return this;
        }

        public Builder setIcon(int drawableRes) {
            // mutate() gives this drawable its own state, so the tint applied later does not
            // change other users of the same resource.
            icon = ContextCompat.getDrawable(activity, drawableRes).mutate();
            return this;
        }

        public Builder applyIconTint() {
            tintIcon = true;
            return this;
        }

        public Builder setIconTintMode(PorterDuff.Mode mode) {
            iconTintMode = mode;
            return this;
        }

        public Builder autoDismiss() {
            // The flag already defaults to true, so this call only restores it.
            autoDismiss = true;
            return this;
        }

        /** Shows the prompt over the activity's window. */
        public TapTargetPrompt show() {
            TapTargetPrompt prompt = new TapTargetPrompt(this);
            // The prompt is added to the decor view, so it covers the whole window rather than a
            // single layout.
            ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
            decor.addView(prompt.view, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // The prompt starts fully transparent and fades in over 225 ms.
            prompt.view.setAlpha(0f);
            prompt.view.animate().alpha(1f).setInterpolator(interpolator).setDuration(225L).start();
            return prompt;
        }
    }

    private final class PromptView extends View {
        private final float density = getResources().getDisplayMetrics().density;
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final int[] location = new int[2];
        private final int[] targetLocation = new int[2];
        private float focalX;
        private float focalY;

        PromptView() {
            super(builder.activity);
            // The tint is applied once, here, so iconColor, tintIcon and the tint mode must be set
            // before show().
            if (builder.icon != null && builder.tintIcon) {
                builder.icon.setColorFilter(builder.iconColor, builder.iconTintMode);
            }
        }

        private StaticLayout text(CharSequence text, float sizeSp, int color, int width) {
            TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
            textPaint.setTextSize(sizeSp * density);
            textPaint.setColor(builder.textColor != 0 ? builder.textColor : color);
            // A missing text becomes an empty string, so a StaticLayout can still be built for it.
            return new StaticLayout(text == null ? "" : text, textPaint, width,
                    Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // The focal point is recomputed on every draw, so it follows the target if the target
            // moves. Without a target it stays at the prompt's top-left corner.
            focalX = 0;
            focalY = 0;
            if (builder.target != null) {
                getLocationInWindow(location);
                builder.target.getLocationInWindow(targetLocation);
                // The target's centre in the prompt's coordinates is the difference between the
                // two window positions plus half the target's size.
                focalX = targetLocation[0] - location[0] + builder.target.getWidth() / 2f;
                focalY = targetLocation[1] - location[1] + builder.target.getHeight() / 2f;
            }
            float focal = builder.focalRadius * density;
            float margin = 16 * density;
            // The text width is limited by maxTextWidth and by the view width minus two margins,
            // and is never less than 1 pixel. For example, at density 2 on a 1080-pixel view,
            // min(560, 1080 − 64) gives 560.
            int width = (int) Math.max(1, Math.min(builder.maxTextWidth * density, getWidth() - 2 * margin));
            StaticLayout primary = text(builder.primaryText, 20, builder.primaryTextColor, width);
            StaticLayout secondary = text(builder.secondaryText, 16, builder.secondaryTextColor, width);
            float textHeight = primary.getHeight() + margin / 2 + secondary.getHeight();
            // The text block is centred on the focal x and then clamped inside the margins. With a
            // width of 560, a view of 1080 and a focalX of 100, min(−180, 488) is −180, and
            // max(32, −180) gives a text left of 32.
            float textLeft = Math.max(margin, Math.min(focalX - width / 2f, getWidth() - margin - width));
            // A target in the top half gets its text below the focal circle; a target in the
            // bottom half gets its text above it.
            float textTop = focalY < getHeight() / 2f ? focalY + focal + margin : focalY - focal - margin - textHeight;
            float farX = Math.max(Math.abs(textLeft - focalX), Math.abs(textLeft + width - focalX));
            float farY = Math.max(Math.abs(textTop - focalY), Math.abs(textTop + textHeight - focalY));
            paint.setColor(builder.backgroundColor);
            // The radius is the distance from the focal point to the farthest corner of the text
            // block, plus a margin. For example, farX 400 and farY 300 give 500 + margin, so the
            // whole text sits inside the circle.
            canvas.drawCircle(focalX, focalY, (float) Math.hypot(farX, farY) + margin, paint);
            paint.setColor(builder.focalColor);
            canvas.drawCircle(focalX, focalY, focal, paint);
            if (builder.icon != null) {
                // The icon is at most 24 dp square and no larger than the focal circle.
                int half = (int) Math.min(focal, 12 * density);
                builder.icon.setBounds((int) focalX - half, (int) focalY - half, (int) focalX + half, (int) focalY + half);
                builder.icon.draw(canvas);
            }
            canvas.save();
            canvas.translate(textLeft, textTop);
            primary.draw(canvas);
            // This offset matches the one used in textHeight, which keeps the circle's size
            // consistent with where the description is drawn.
            canvas.translate(0, primary.getHeight() + margin / 2);
            secondary.draw(canvas);
            canvas.restore();
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Only touch-downs trigger any action; every other event is swallowed.
            if (event.getActionMasked() != MotionEvent.ACTION_DOWN) {
                return true;
            }
            // The hit test uses the same radius as the drawn focal circle, and the centre computed
            // in the last draw.
            boolean onFocal = Math.hypot(event.getX() - focalX, event.getY() - focalY)
                    <= builder.focalRadius * density;
            if (onFocal) {
                report(STATE_FOCAL_PRESSED);
                if (builder.autoFinish) {
                    finish();
                }
                return builder.captureTouchOnFocal;
            }
            if (builder.autoDismiss) {
                dismiss();
            }
            // Touches outside the focal circle are always consumed, even when autoDismiss is off,
            // so the screen underneath gets no input while the prompt is up.
            return true;
        }
    }
}
