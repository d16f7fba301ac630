/*
 * Maps a page's distance from the centre to its scale, alpha and sideways shift, each changing
 * linearly and capped at one page away.
 */
package com.pelnetor.cloud.player.ui.transformer;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Shows the neighbouring covers smaller, fainter and drawn in towards the current one.
 */
public class CoverPageTransformer implements ViewPager.PageTransformer {
    private static final float MIN_SCALE = 0.8f;
    private static final float MIN_ALPHA = 0.5f;
    private final float pull;

    public CoverPageTransformer(Context context) {
        // 24 dp converted to pixels with the context's density; this is the largest shift a
        // neighbouring page gets toward the centre.
        pull = 24 * context.getResources().getDisplayMetrics().density;
    }

    @Override
    public void transformPage(View page, float position) {
        // position is 0 for the centred page and ±1 for a page one step off, and pages further out
        // are clamped to the limit. For example, position -0.5 gives scale 0.9, alpha 0.75 and a
        // shift of pull/2 to the right.
        float offset = Math.min(1f, Math.abs(position));
        float scale = 1f - (1f - MIN_SCALE) * offset;
        page.setScaleX(scale);
        page.setScaleY(scale);
        page.setAlpha(1f - (1f - MIN_ALPHA) * offset);
        page.setTranslationX(-Math.signum(position) * pull * offset);
    }
}
