/*
 * Stand-in for app-theme-engine's themed activity ATEActivity: it takes the configured activity
 * theme before the layout is made.
 */
package com.afollestad.appthemeengine;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class ATEActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        int theme = Config.activityTheme(this);
        if (theme != 0) {
            setTheme(theme);
        }
        super.onCreate(savedInstanceState);
    }
}
