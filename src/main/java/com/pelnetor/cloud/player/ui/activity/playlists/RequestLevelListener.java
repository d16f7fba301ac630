package com.pelnetor.cloud.player.ui.activity.playlists;

import android.support.v7.graphics.Palette;

import com.pelnetor.cloud.player.util.ColorUtils;

/**
 * Palette callback of the playlist screen: its bars and header gradient take the colour of the
 * playlist's first artwork.
 */
final class RequestLevelListener implements com.github.florent37.glidepalette.BitmapPalette.CallBack {

    private final DbPlaylistDetailActivity activity;

    RequestLevelListener(DbPlaylistDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPaletteLoaded(Palette palette) {
        activity.applyArtworkColor(ColorUtils.pickPrimarySwatchColor(palette));
    }
}
