package com.pelnetor.cloud.player.util;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;

/**
 * Process-wide cache of asset typefaces, so each font file is loaded only once.
 */
public final class FontCache {
    private FontCache() {
    }

    private static final HashMap<String, Typeface> typefaceCache = new HashMap<>();

    public static Typeface getTypeface(Context context, String s, int textStyle) {
        Typeface tmp;
        if (s != null && s.startsWith("asset:")) {
            // The static map is shared across callers, so lookup and insert happen under one lock.
            synchronized (typefaceCache) {
                try {
                    if (!typefaceCache.containsKey(s)) {
                        // The string after the prefix is the asset path, and the whole string is used
                        // as the key. textStyle is ignored for these fonts.
                        tmp = Typeface.createFromAsset(context.getAssets(), s.substring("asset:".length()));
                        typefaceCache.put(s, tmp);
                    } else {
                        tmp = typefaceCache.get(s);
                    }
                } catch (Exception e) {
                    // A failed load is not cached, so the next call tries again.
                    return Typeface.DEFAULT;
                }
            }
        } else {
            // Names without the prefix, and null, are created on every call and never cached.
            tmp = Typeface.create(s, textStyle);
        }
        return tmp;
    }
}
