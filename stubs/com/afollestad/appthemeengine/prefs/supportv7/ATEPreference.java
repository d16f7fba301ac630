/*
 * Stand-in for app-theme-engine's ATEPreference (support preference-v7 flavour): a plain
 * preference-v7 Preference.
 */
package com.afollestad.appthemeengine.prefs.supportv7;

import android.content.Context;
import android.support.v7.preference.Preference;
import android.util.AttributeSet;

public class ATEPreference extends Preference {
    public ATEPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
