/*
 * Stand-in for app-theme-engine's configuration (com.afollestad.appthemeengine, ProGuard name e_2):
 * the theme values are kept in SharedPreferences. The static getters read them, falling back to the
 * chosen activity theme's own attributes; an instance is the builder that stores them.
 */
package com.afollestad.appthemeengine;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.view.ContextThemeWrapper;

public final class e_2 {
    private static final String PREFS = "app_theme_engine";
    private static final String CONFIGURED = "configured";
    private static final String ACTIVITY_THEME = "activity_theme";
    private static final String PRIMARY_COLOR = "primary_color";
    private static final String ACCENT_COLOR = "accent_color";
    private static final String COLORED_STATUS_BAR = "colored_status_bar";
    private static final String COLORED_NAVIGATION_BAR = "colored_navigation_bar";

    private final Context context;
    private final SharedPreferences.Editor editor;
    private int theme;

    e_2(Context context) {
        this.context = context;
        this.editor = prefs(context).edit();
        this.theme = b(context);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** A colour attribute of the given theme (0: the context's own theme). */
    private static int themeColor(Context context, int theme, int attr, int fallback) {
        Context themed = theme != 0 ? new ContextThemeWrapper(context, theme) : context;
        TypedArray values = themed.obtainStyledAttributes(new int[]{attr});
        try {
            return values.getColor(0, fallback);
        } finally {
            values.recycle();
        }
    }

    // ---- builder ----

    /** Whether a configuration has been committed once. */
    public boolean a() {
        return prefs(context).getBoolean(CONFIGURED, false);
    }

    /** The activity theme, a style resource. */
    public e_2 b(int activityTheme) {
        theme = activityTheme;
        editor.putInt(ACTIVITY_THEME, activityTheme);
        return this;
    }

    /** Takes the primary colour from the activity theme. */
    public e_2 b() {
        return a(themeColor(context, theme, android.R.attr.colorPrimary, 0xFF3F51B5));
    }

    /** Takes the accent colour from the activity theme. */
    public e_2 c() {
        return c(themeColor(context, theme, android.R.attr.colorAccent, 0xFFFF4081));
    }

    public e_2 a(int primaryColor) {
        editor.putInt(PRIMARY_COLOR, primaryColor);
        return this;
    }

    public e_2 c(int accentColor) {
        editor.putInt(ACCENT_COLOR, accentColor);
        return this;
    }

    public e_2 a(boolean coloredStatusBar) {
        editor.putBoolean(COLORED_STATUS_BAR, coloredStatusBar);
        return this;
    }

    public e_2 b(boolean coloredNavigationBar) {
        editor.putBoolean(COLORED_NAVIGATION_BAR, coloredNavigationBar);
        return this;
    }

    /** Stores the values set. */
    public void d() {
        editor.putBoolean(CONFIGURED, true).apply();
    }

    /** Stores the values set and applies them to the activity's bars and views. */
    public void a(Activity activity) {
        d();
        a_2.b(activity);
    }

    // ---- getters ----

    public static int a(Context context) {
        return prefs(context).getInt(PRIMARY_COLOR,
                themeColor(context, b(context), android.R.attr.colorPrimary, 0xFF3F51B5));
    }

    /** The activity theme, 0 when none is set. */
    public static int b(Context context) {
        return prefs(context).getInt(ACTIVITY_THEME, 0);
    }

    public static int d(Context context) {
        return prefs(context).getInt(ACCENT_COLOR,
                themeColor(context, b(context), android.R.attr.colorAccent, 0xFFFF4081));
    }

    /** Primary text colour of the activity theme. */
    public static int f(Context context) {
        return themeColor(context, b(context), android.R.attr.textColorPrimary, Color.BLACK);
    }

    /** Secondary text colour of the activity theme. */
    public static int g(Context context) {
        return themeColor(context, b(context), android.R.attr.textColorSecondary, Color.GRAY);
    }

    public static boolean h(Context context) {
        return prefs(context).getBoolean(COLORED_STATUS_BAR, true);
    }

    public static boolean i(Context context) {
        return prefs(context).getBoolean(COLORED_NAVIGATION_BAR, false);
    }

    /** Icon colour of the selected navigation item. */
    public static int j(Context context) {
        return d(context);
    }

    /** Icon colour of the other navigation items. */
    public static int k(Context context) {
        return g(context);
    }
}
