/*
 * Stand-in for app-theme-engine's preference fragment (support preference-v7 flavour, ProGuard
 * name a_2): its subclasses add their preferences in a().
 */
package com.afollestad.appthemeengine.prefs.supportv7;

import android.os.Bundle;
import android.support.v7.preference.PreferenceFragmentCompat;

public abstract class a_2 extends PreferenceFragmentCompat {
    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        a();
    }

    /** Adds the preferences. */
    public abstract void a();
}
