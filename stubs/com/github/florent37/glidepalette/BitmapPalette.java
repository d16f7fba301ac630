// Stand-in for GlidePalette's base BitmapPalette: makes the Palette of a loaded bitmap (served
// palette-v7) and hands it to the callbacks.
package com.github.florent37.glidepalette;

import android.graphics.Bitmap;
import android.support.v7.graphics.Palette;
import android.util.LruCache;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands the palette of an image to callbacks; the palette of a URL is made once and kept.
 */
public class BitmapPalette {
    private static final LruCache<String, Palette> palettes = new LruCache<>(64);

    protected final String url;
    protected final List<CallBack> callbacks = new ArrayList<>();

    protected BitmapPalette(String url) {
        this.url = url;
    }

    /** Makes the palette of the bitmap, or takes the one kept for the URL, and hands it on. */
    protected final void start(Bitmap bitmap) {
        Palette palette = url == null ? null : palettes.get(url);
        if (palette == null) {
            palette = Palette.from(bitmap).generate();
            if (url != null) {
                palettes.put(url, palette);
            }
        }
        for (CallBack callback : callbacks) {
            callback.onPaletteLoaded(palette);
        }
    }

    /**
     * Told the palette of the loaded image.
     */
    public interface CallBack {
        void onPaletteLoaded(Palette palette);
    }
}
