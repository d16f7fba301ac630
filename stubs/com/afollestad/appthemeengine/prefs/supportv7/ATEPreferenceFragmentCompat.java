/*
 * Stand-in for app-theme-engine's ATEPreferenceFragmentCompat (support preference-v7 flavour): its
 * subclasses add their preferences in addPreferences().
 */
package com.afollestad.appthemeengine.prefs.supportv7;

import android.os.Bundle;
import android.support.v7.preference.PreferenceFragmentCompat;

public abstract class ATEPreferenceFragmentCompat extends PreferenceFragmentCompat {
    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferences();
    }

    /** Adds the preferences. */
    public abstract void addPreferences();
}
