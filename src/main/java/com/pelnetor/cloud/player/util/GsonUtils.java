package com.pelnetor.cloud.player.util;

import com.google.gson.Gson;

/**
 * The one Gson the app parses and writes JSON with.
 */
public final class GsonUtils {
    private static final Gson GSON = new Gson();

    private GsonUtils() { }

    public static Gson getGson() {
        return GSON;
    }
}
