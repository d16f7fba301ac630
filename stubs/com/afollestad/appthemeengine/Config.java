/*
 * Stand-in for app-theme-engine's Config: the theme values are kept in SharedPreferences. The
 * static getters read them, falling back to the chosen activity theme's own attributes; an
 * instance is the builder that stores them.
 */
package com.afollestad.appthemeengine;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.view.ContextThemeWrapper;

public final class Config {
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

    Config(Context context) {
        this.context = context;
        this.editor = prefs(context).edit();
        this.theme = activityTheme(context);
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
    public boolean isConfigured() {
        return prefs(context).getBoolean(CONFIGURED, false);
    }

    /** The activity theme, a style resource. */
    public Config activityTheme(int activityTheme) {
        theme = activityTheme;
        editor.putInt(ACTIVITY_THEME, activityTheme);
        return this;
    }

    /** Takes the primary colour from the activity theme. */
    public Config primaryColorFromTheme() {
        return primaryColor(themeColor(context, theme, android.R.attr.colorPrimary, 0xFF3F51B5));
    }

    /** Takes the accent colour from the activity theme. */
    public Config accentColorFromTheme() {
        return accentColor(themeColor(context, theme, android.R.attr.colorAccent, 0xFFFF4081));
    }

    public Config primaryColor(int primaryColor) {
        editor.putInt(PRIMARY_COLOR, primaryColor);
        return this;
    }

    public Config accentColor(int accentColor) {
        editor.putInt(ACCENT_COLOR, accentColor);
        return this;
    }

    public Config coloredStatusBar(boolean coloredStatusBar) {
        editor.putBoolean(COLORED_STATUS_BAR, coloredStatusBar);
        return this;
    }

    public Config coloredNavigationBar(boolean coloredNavigationBar) {
        editor.putBoolean(COLORED_NAVIGATION_BAR, coloredNavigationBar);
        return this;
    }

    /** Stores the values set. */
    public void commit() {
        editor.putBoolean(CONFIGURED, true).apply();
    }

    /** Stores the values set and applies them to the activity's bars and views. */
    public void apply(Activity activity) {
        commit();
        ATE.apply(activity);
    }

    // ---- getters ----

    public static int primaryColor(Context context) {
        return prefs(context).getInt(PRIMARY_COLOR,
                themeColor(context, activityTheme(context), android.R.attr.colorPrimary, 0xFF3F51B5));
    }

    /** The activity theme, 0 when none is set. */
    public static int activityTheme(Context context) {
        return prefs(context).getInt(ACTIVITY_THEME, 0);
    }

    public static int accentColor(Context context) {
        return prefs(context).getInt(ACCENT_COLOR,
                themeColor(context, activityTheme(context), android.R.attr.colorAccent, 0xFFFF4081));
    }

    /** Primary text colour of the activity theme. */
    public static int textColorPrimary(Context context) {
        return themeColor(context, activityTheme(context), android.R.attr.textColorPrimary, Color.BLACK);
    }

    /** Secondary text colour of the activity theme. */
    public static int textColorSecondary(Context context) {
        return themeColor(context, activityTheme(context), android.R.attr.textColorSecondary, Color.GRAY);
    }

    public static boolean coloredStatusBar(Context context) {
        return prefs(context).getBoolean(COLORED_STATUS_BAR, true);
    }

    public static boolean coloredNavigationBar(Context context) {
        return prefs(context).getBoolean(COLORED_NAVIGATION_BAR, false);
    }

    /** Icon colour of the selected navigation item. */
    public static int navigationViewSelectedIcon(Context context) {
        return accentColor(context);
    }

    /** Icon colour of the other navigation items. */
    public static int navigationViewNormalIcon(Context context) {
        return textColorSecondary(context);
    }
}
