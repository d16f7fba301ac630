/*
 * Stand-in for app-theme-engine's toolbar tinting: colours a toolbar and its title and icons to
 * suit its background.
 */
package com.afollestad.appthemeengine.util;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.widget.Toolbar;
import android.view.Menu;

import com.afollestad.appthemeengine.d_2;

public final class ToolbarContentTintHelper {
    private ToolbarContentTintHelper() {
    }

    /** Sets the toolbar's colour and tints its texts and icons (and the menu's, or the toolbar's own). */
    public static void setToolbarColor(Activity activity, Toolbar toolbar, Menu menu, int color) {
        toolbar.setBackgroundColor(color);
        int content = d_2.a(color) ? Color.BLACK : Color.WHITE;
        toolbar.setTitleTextColor(content);
        toolbar.setSubtitleTextColor(content);
        toolbar.setNavigationIcon(tinted(toolbar.getNavigationIcon(), content));
        toolbar.setOverflowIcon(tinted(toolbar.getOverflowIcon(), content));
        Menu items = menu != null ? menu : toolbar.getMenu();
        for (int i = 0; i < items.size(); i++) {
            items.getItem(i).setIcon(tinted(items.getItem(i).getIcon(), content));
        }
    }

    private static Drawable tinted(Drawable drawable, int color) {
        if (drawable == null) {
            return null;
        }
        Drawable wrapped = DrawableCompat.wrap(drawable.mutate());
        DrawableCompat.setTint(wrapped, color);
        return wrapped;
    }
}
