/*
 * Stand-in for app-theme-engine's entry point (com.afollestad.appthemeengine, ProGuard name a_2):
 * the configuration builder, and the apply calls that tint an activity's bars and the widgets of
 * an activity or fragment with the configured colours.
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

public final class a_2 {
    private a_2() {
    }

    public static e_2 a(Context context) {
        return new e_2(context);
    }

    /** Tints the activity's status and navigation bars (as configured) and its widgets. */
    public static void b(Activity activity) {
        Window window = activity.getWindow();
        int primary = e_2.a((Context) activity);
        if (e_2.h(activity)) {
            window.setStatusBarColor(d_2.a(primary, 0.8f));
        }
        if (e_2.i(activity)) {
            window.setNavigationBarColor(primary);
        }
        tint(window.getDecorView(), ColorStateList.valueOf(e_2.d(activity)));
    }

    /** Tints the widgets of the fragment's view. */
    public static void a(Fragment fragment) {
        if (fragment.getView() != null) {
            tint(fragment.getView(), ColorStateList.valueOf(e_2.d(fragment.getContext())));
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
