/*
 * Stand-in for app-theme-engine's ATESwitchPreference (support preference-v7 flavour): a plain
 * preference-v7 SwitchPreferenceCompat.
 */
package com.afollestad.appthemeengine.prefs.supportv7;

import android.content.Context;
import android.support.v7.preference.SwitchPreferenceCompat;
import android.util.AttributeSet;

public class ATESwitchPreference extends SwitchPreferenceCompat {
    public ATESwitchPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
