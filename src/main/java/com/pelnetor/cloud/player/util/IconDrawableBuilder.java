/*
 * A builder whose chained calls set fields that only build() reads; build creates the tinted
 * drawable that getDrawable then returns. getDrawable gives null until build has run, and color
 * stays 0 if it is never set.
 */
package com.pelnetor.cloud.player.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;

/**
 * Builds a copy of an icon tinted with one colour: with(context).icon(res), set color, build().
 */
public final class IconDrawableBuilder {

    private final Context context;
    private int iconRes;
    public int color;
    private Drawable drawable;

    private IconDrawableBuilder(Context context) {
        this.context = context;
    }

    public static IconDrawableBuilder with(Context context) {
        return new IconDrawableBuilder(context);
    }

    public IconDrawableBuilder icon(int iconRes) {
        this.iconRes = iconRes;
        return this;
    }

    public IconDrawableBuilder build() {
        // mutate gives the drawable its own state, so the tint does not spread to other uses of
        // the same resource. DrawableCompat.wrap makes setTint work on older platforms too.
        drawable = DrawableCompat.wrap(ContextCompat.getDrawable(context, iconRes).mutate());
        DrawableCompat.setTint(drawable, color);
        return this;
    }

    public Drawable getDrawable() {
        return drawable;
    }
}
