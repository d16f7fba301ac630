package com.pelnetor.cloud.player.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * Answers about the Android version the app runs on.
 */
public final class BuildUtils {

    private BuildUtils() { }

    public static boolean isLollipopOrAbove() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    /** Material (vector) notification icons from Lollipop on. */
    public static boolean useMaterialIcons() {
        return isLollipopOrAbove();
    }

    /** The status bar is translucent (content drawn below it) from KitKat on. */
    public static boolean hasTranslucentStatusBar() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    /** A view standing in for the status bar is needed where the bar is translucent but not coloured. */
    public static boolean isStatusBarViewNeeded() {
        return hasTranslucentStatusBar() && !isLollipopOrAbove();
    }

    public static boolean needsRuntimePermissions() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /** The versionName of the manifest, or "" if it can't be read. */
    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
