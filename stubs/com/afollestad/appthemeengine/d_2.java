/*
 * Stand-in for app-theme-engine's colour helpers (com.afollestad.appthemeengine, ProGuard name d_2).
 */
package com.afollestad.appthemeengine;

import android.graphics.Color;

public final class d_2 {
    private d_2() {
    }

    /** Whether text on this colour should be dark. */
    public static boolean a(int color) {
        double luminance = (0.299 * Color.red(color) + 0.587 * Color.green(color)
                + 0.114 * Color.blue(color)) / 255;
        return luminance > 0.6;
    }

    /** The colour with its brightness multiplied by {@code by}. */
    public static int a(int color, float by) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        hsv[2] *= by;
        return (color & 0xFF000000) | (Color.HSVToColor(hsv) & 0x00FFFFFF);
    }

    /** Blends two colours, {@code ratio} 0 giving the first and 1 the second. */
    public static int a(int color1, int color2, float ratio) {
        float inverse = 1f - ratio;
        return Color.argb(
                (int) (Color.alpha(color1) * inverse + Color.alpha(color2) * ratio),
                (int) (Color.red(color1) * inverse + Color.red(color2) * ratio),
                (int) (Color.green(color1) * inverse + Color.green(color2) * ratio),
                (int) (Color.blue(color1) * inverse + Color.blue(color2) * ratio));
    }

    /** The colour with its alpha multiplied by {@code factor}. */
    public static int b(int color, float factor) {
        return Color.argb(Math.round(Color.alpha(color) * factor),
                Color.red(color), Color.green(color), Color.blue(color));
    }
}
