package com.pelnetor.cloud.player.ui.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.support.annotation.ColorInt;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.afollestad.appthemeengine.Config;
import com.musicapps.musicplayer.hd.R;
import com.pelnetor.cloud.player.settings.AppSettings;
import com.pelnetor.cloud.player.util.ColorUtils;
import com.pelnetor.cloud.player.util.IconDrawableBuilder;
import com.pelnetor.cloud.player.util.PrefUtils;
import com.pelnetor.cloud.player.util.BuildUtils;

import java.util.List;
import java.util.Locale;

/**
 * The type Icon tab pager adapter.
 */
public abstract class IconTabPagerAdapter extends CachedFragmentPagerAdapter {

    /**
     * Instantiates a new Icon tab pager adapter.
     *
     * @param context the context
     * @param fm      the fm
     */
    public IconTabPagerAdapter(Context context, FragmentManager fm) {
        super(context, fm);
    }

    // Page count
    @Override
    public int getCount() {
        // Count follows the icon list, and getPageTitle() looks up titles by the same positions, so titles
        // must cover every icon position when showTabTitles is on.
        return getIcons().size();
    }

    // Page title
    @Override
    public CharSequence getPageTitle(int position){
        // Dont show page title if not enabled
        return AppSettings.getInstance().showTabTitles ?
                context.getString(getTitles().get(position)).toUpperCase(Locale.getDefault())
                : "";
    }

    /**
     * Only silences the lint API check; the isLollipopOrAbove test below keeps setImageTintList
     * from running on older versions.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public final View createTabView(int position){
        // With no parent, the root's layout params are dropped and the view is returned
        // unattached.
        View rootView = LayoutInflater.from(context)
                .inflate(R.layout.layout_custom_tab, null);

        ImageView tabIconImageView = (ImageView) rootView
                .findViewById(R.id.tab_icon);

        if (BuildUtils.isLollipopOrAbove()) {
            // Icon color contrasts with the theme's light or dark primary; the unselected color is
            // the same one with scrim alpha.
            boolean isLightPrimary = ColorUtils.isLightColor(Config.primaryColor(context));
            @ColorInt int startPrimaryColor = ColorUtils.getContrastColor(context, isLightPrimary);

            @ColorInt int endPrimaryColor = ColorUtils.withScrimAlpha(startPrimaryColor);

            // The first matching state set wins, so state_selected must come before the empty set,
            // which matches every state.
            int[][] states = new int[][]{
                    new int[]{android.R.attr.state_selected}, // selected
                    new int[]{}, // default
            };

            int[] colors = new int[]{
                    startPrimaryColor,
                    endPrimaryColor
            };
            ColorStateList myList = new ColorStateList(states, colors);
            tabIconImageView.setImageTintList(myList);
        }

        // Repeated outside the version check because the drawable path below runs on every
        // version.
        boolean isLightPrimary = ColorUtils.isLightColor(Config.primaryColor(context));
        @ColorInt int startPrimaryColor = ColorUtils.getContrastColor(context, isLightPrimary);

        @ColorInt int endPrimaryColor = ColorUtils.withScrimAlpha(startPrimaryColor);

        // Two builders give separate drawables for the selected and default colors.
        IconDrawableBuilder startIconBuilder = IconDrawableBuilder
                .with(context)
                .icon(getIcons().get(position));
        startIconBuilder.color = startPrimaryColor;
        Drawable startTabIcon = startIconBuilder.build().getDrawable();

        IconDrawableBuilder endIconBuilder = IconDrawableBuilder
                .with(context)
                .icon(getIcons().get(position));
        endIconBuilder.color = endPrimaryColor;
        Drawable endTabIcon = endIconBuilder.build().getDrawable();

        StateListDrawable tabStateDrawable = new StateListDrawable();
        // Same ordering rule as the tint list: selected first, the empty catch-all last.
        tabStateDrawable.addState(new int[] { android.R.attr.state_selected}, startTabIcon);
        tabStateDrawable.addState(new int[]{}, endTabIcon);

        tabIconImageView.setImageDrawable(tabStateDrawable);

        // Highlight the tabIconImageView from the latest selection
        if (position == PrefUtils.getInt(getSelectionKey(), 1)) {
            tabIconImageView.setSelected(true);
        }
        return rootView;
    }

    /**
     * Gets selection key.
     *
     * @return the selection key
     */
    public abstract String getSelectionKey();

    /**
     * Gets icons.
     *
     * @return the icons
     */
    public abstract List<Integer> getIcons();

    /**
     * Gets titles.
     *
     * @return the titles
     */
    public abstract List<Integer> getTitles();

}
