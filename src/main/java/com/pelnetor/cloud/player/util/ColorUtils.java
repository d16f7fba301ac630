package com.pelnetor.cloud.player.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v7.graphics.Palette;
import android.support.v7.graphics.Target;

import com.musicapps.musicplayer.hd.R;

/**
 * Set of utilities for work with colors.
 */
public final class ColorUtils {


    /**
     * Returns the linear interpolation between <code>a</code> and <code>b</code>
     */
    public static int interpolateColor(int a, int b, float proportion) {
        // Interpolates each of alpha, red, green and blue on its own. Proportion 0 gives a and 1
        // gives b. For example, black and white at proportion 0.5 give 0xFF7F7F7F.
        return android.support.v4.graphics.ColorUtils.blendARGB(a, b, proportion);
    }

    /**
     * Returns the given color with its alpha set to 137 (about 54% opaque).
     */
    public static int withScrimAlpha(int color) {
        int alpha = 137;
        // Keeps alpha within one byte so the shift below cannot spill past bit 31.
        alpha = Math.min(255, Math.max(0, alpha));
        int baseColor = color & 0xffffff;
        // The low 24 bits of the shifted alpha are zero, so the addition acts as an OR. For
        // example, 0xFF336699 becomes 0x89336699, since 137 is 0x89.
        return (alpha << 24) + baseColor;
    }

    public static boolean isLightColor(int color) {
        // Weighted brightness on a 0–255 scale; alpha is ignored. White scores 255 and counts as
        // light. Gray 128,128,128 scores 128 and counts as dark.
        return (Color.red(color) * 0.299f + Color.green(color) * 0.587f + Color.blue(color) * 0.114f) > 170;
    }

    /**
     * Checks the swatches in this fixed order and returns the first one present. A null palette,
     * or one with no swatches, gives white.
     */
    public static int pickPrimarySwatchColor(Palette palette) {
        if (palette!=null) {
            if (palette.getSwatchForTarget(Target.VIBRANT)!=null)
                return palette.getSwatchForTarget(Target.VIBRANT).getRgb();
            else
            if (palette.getSwatchForTarget(Target.MUTED)!=null)
                return palette.getSwatchForTarget(Target.MUTED).getRgb();
            else
            if (palette.getSwatchForTarget(Target.DARK_VIBRANT)!=null)
                return palette.getSwatchForTarget(Target.DARK_VIBRANT).getRgb();
            else
            if (palette.getSwatchForTarget(Target.DARK_MUTED)!=null)
                return palette.getSwatchForTarget(Target.DARK_MUTED).getRgb();
            else
            if (palette.getSwatchForTarget(Target.LIGHT_VIBRANT)!=null)
                return palette.getSwatchForTarget(Target.LIGHT_VIBRANT).getRgb();
            else if (palette.getSwatchForTarget(Target.LIGHT_MUTED)!=null)
                return palette.getSwatchForTarget(Target.LIGHT_MUTED).getRgb();
            else
                return Color.WHITE;
        } else return Color.WHITE;
    }

    /**
     * Black is returned for a light theme and white for a dark one.
     */
    public static int getContrastColor(Context context, boolean isLightTheme) {
        if (isLightTheme)
            return ContextCompat.getColor(context, R.color.black);
        else return ContextCompat.getColor(context, R.color.white);
    }

    /**
     * Update the navigation bar color
     *
     * @param activity       {@link Activity} to get the Window
     * @param navigationBarColor navigation bar color
     */
    public static void setNavigationBarColor2(Activity activity, int navigationBarColor) {
        // Window.setNavigationBarColor exists only from API 21. On older devices this does
        // nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.getWindow().setNavigationBarColor(navigationBarColor);
        }
    }
}
