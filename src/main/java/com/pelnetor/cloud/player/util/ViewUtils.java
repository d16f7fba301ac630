package com.pelnetor.cloud.player.util;

import android.content.res.ColorStateList;
import android.view.View;

import com.afollestad.appthemeengine.Config;

import java.util.concurrent.atomic.AtomicInteger;

public final class ViewUtils {

    /**
     * Checks if the given coordinates are inside the bounds of the given view. Works with
     * transformed views.
     *
     * @param view The container.
     * @param x    The X coordinate.
     * @param y    The Y coordinate.
     * @return Whether the coordinates are inside the container.
     */
    public static boolean isPointInsideView(View view, int x, int y) {
        // The offsets are rounded by adding 0.5 and truncating, which rounds to nearest only for
        // values that are not negative.
        int transX = (int) (android.support.v4.view.ViewCompat.getTranslationX(view) + 0.5f);
        int transY = (int) (android.support.v4.view.ViewCompat.getTranslationY(view) + 0.5f);
        int left = view.getLeft() + transX;
        int right = view.getRight() + transX;
        int top = view.getTop() + transY;
        int bottom = view.getBottom() + transY;
        // Both edges count as inside, so a point exactly on the right or bottom edge passes.
        return x >= left && x <= right && y >= top && y <= bottom;
    }

    private static final AtomicInteger nextId = new AtomicInteger(1);

    public static void setNavigationTint(com.flipboard.bottomsheet.commons.MenuSheetView navigation) {
        // A ColorStateList uses the first spec that matches. The entry with the negative value
        // matches any item that is not checked.
        int[][] states = new int[][]{
                new int[]{-android.R.attr.state_checked},
                new int[]{android.R.attr.state_checked},
        };

        int unselectedColor = Config.navigationViewNormalIcon(navigation.getContext());
        int selectedColor = Config.navigationViewSelectedIcon(navigation.getContext());

        // Colors pair with the state specs by index, so this order must follow the states array.
        int[] colors = new int[]{
                unselectedColor,
                selectedColor
        };

        ColorStateList tintList = new ColorStateList(states, colors);
        navigation.setItemIconTintList(tintList);
    }

}
