/*
 * Static helpers with no shared state; each takes the activity, context or view it acts on. The
 * status and navigation bar heights come from the platform's own dimension resources, looked up by
 * name, and read as 0 where the platform defines none.
 */
package com.pelnetor.cloud.player.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Build;
import android.support.design.widget.Snackbar;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Small helpers for activities and views: sizes of the screen and its bars, the keyboard, the
 * status bar colour, short messages and null-safe texts.
 */
public final class ActivityHelper {

    private ActivityHelper() {
    }

    public static void setStatusBarColor(Activity activity, int color) {
        // Window.setStatusBarColor exists only from API 21, so below that this method does
        // nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.getWindow().setStatusBarColor(color);
        }
    }

    public static void hideKeyboard(Activity activity) {
        View focus = activity.getCurrentFocus();
        // With no focused view there is no window token to hide the keyboard from, so nothing
        // happens.
        if (focus != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    public static String nullToEmpty(String text) {
        return text == null ? "" : text;
    }

    /** The URL with surrounding blanks removed; "" for none. */
    public static String normalizeUrl(String url) {
        return nullToEmpty(url).trim();
    }

    public static void showError(EditText editText, String message) {
        editText.setError(message);
        // The field takes focus, and an EditText shows its error popup while it has focus.
        editText.requestFocus();
    }

    public static void showMessage(View view, String message) {
        Snackbar.make(view, message, Snackbar.LENGTH_SHORT).show();
    }

    public static String formatVersionSummary(String versionName) {
        return "Version " + versionName;
    }

    /** Opens this app's page in the store. */
    public static Intent createRateIntent(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + context.getPackageName()));
        // NEW_TASK lets the intent be started from a context that is not an activity, as
        // DialogCallback does.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    public static int dpToPx(int dp) {
        // Uses the system's density rather than a given context's, and rounds to the nearest
        // pixel. For example, 10 dp at density 2.625 is 26.25, which rounds to 26.
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    public static int getScreenWidth(Context context) {
        // Unlike getScreenHeight, this reads the plain display metrics, not getRealMetrics, so
        // areas taken by system decorations may be left out.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        return metrics.heightPixels;
    }

    public static int getActionBarHeight(Activity activity) {
        TypedArray attrs = activity.obtainStyledAttributes(new int[]{android.support.v7.appcompat.R.attr.actionBarSize});
        // If the theme lacks the attribute, the height is 0. recycle returns the TypedArray to its
        // pool, which is why the value is read before it.
        int height = attrs.getDimensionPixelSize(0, 0);
        attrs.recycle();
        return height;
    }

    public static int getStatusBarHeight(Activity activity) {
        return getSystemDimension(activity, "status_bar_height");
    }

    public static int getNavigationBarHeight(Activity activity) {
        return getSystemDimension(activity, "navigation_bar_height");
    }

    private static int getSystemDimension(Activity activity, String name) {
        Resources resources = activity.getResources();
        int id = resources.getIdentifier(name, "dimen", "android");
        // getIdentifier returns 0 when no resource has that name, so a bar the platform does not
        // define reads as height 0.
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }
}
