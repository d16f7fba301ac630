/*
 * Stand-in for app-theme-engine's ATEListPreference (support preference-v7 flavour): a plain
 * preference-v7 ListPreference.
 */
package com.afollestad.appthemeengine.prefs.supportv7;

import android.content.Context;
import android.support.v7.preference.ListPreference;
import android.util.AttributeSet;

public class ATEListPreference extends ListPreference {
    public ATEListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
