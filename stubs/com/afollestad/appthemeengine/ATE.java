/*
 * Stand-in for app-theme-engine's entry point ATE: the configuration builder, and the apply calls
 * that tint an activity's bars and the widgets of an activity or fragment with the configured
 * colours.
 */
package com.afollestad.appthemeengine;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsSeekBar;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ProgressBar;

public final class ATE {
    private ATE() {
    }

    public static Config config(Context context) {
        return new Config(context);
    }

    /** Tints the activity's status and navigation bars (as configured) and its widgets. */
    public static void apply(Activity activity) {
        Window window = activity.getWindow();
        int primary = Config.primaryColor(activity);
        if (Config.coloredStatusBar(activity)) {
            window.setStatusBarColor(d_2.a(primary, 0.8f));
        }
        if (Config.coloredNavigationBar(activity)) {
            window.setNavigationBarColor(primary);
        }
        tint(window.getDecorView(), ColorStateList.valueOf(Config.accentColor(activity)));
    }

    /** Tints the widgets of the fragment's view. */
    public static void apply(Fragment fragment) {
        if (fragment.getView() != null) {
            tint(fragment.getView(), ColorStateList.valueOf(Config.accentColor(fragment.getContext())));
        }
    }

    private static void tint(View view, ColorStateList accent) {
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                tint(group.getChildAt(i), accent);
            }
        } else if (view instanceof ProgressBar) {
            ((ProgressBar) view).setProgressTintList(accent);
            ((ProgressBar) view).setIndeterminateTintList(accent);
            if (view instanceof AbsSeekBar) {
                ((AbsSeekBar) view).setThumbTintList(accent);
            }
        } else if (view instanceof CompoundButton) {
            ((CompoundButton) view).setButtonTintList(accent);
        } else if (view instanceof EditText) {
            view.setBackgroundTintList(accent);
        }
    }
}
