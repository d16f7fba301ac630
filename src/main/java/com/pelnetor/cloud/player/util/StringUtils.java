package com.pelnetor.cloud.player.util;

/**
 * Text helpers for labels.
 */
public final class StringUtils {

    private StringUtils() { }

    /** The text itself, or "" for null, so that a label never shows "null". */
    public static String toDisplayText(String text) {
        return text != null ? text : "";
    }
}
