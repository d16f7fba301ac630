/*
 * Stand-in for app-theme-engine's ATEColorPreference (support preference-v7 flavour): a
 * preference that shows a round swatch of its colour in its widget frame.
 */
package com.afollestad.appthemeengine.prefs.supportv7;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceViewHolder;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class ATEColorPreference extends Preference {
    private int color;

    public ATEColorPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The colour shown. */
    public void setColor(int color) {
        // This stub keeps only a fill colour, unlike app-theme-engine, whose setColor also takes a
        // border colour drawn around the swatch.
        this.color = color;
        notifyChanged();
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        View frame = holder.findViewById(android.R.id.widget_frame);
        if (frame instanceof ViewGroup) {
            ViewGroup widget = (ViewGroup) frame;
            GradientDrawable swatch = new GradientDrawable();
            swatch.setShape(GradientDrawable.OVAL);
            swatch.setColor(color);
            View view = new View(getContext());
            view.setBackground(swatch);
            int size = Math.round(32 * getContext().getResources().getDisplayMetrics().density);
            widget.removeAllViews();
            widget.addView(view, new ViewGroup.LayoutParams(size, size));
            widget.setVisibility(View.VISIBLE);
        }
    }
}
