package com.pelnetor.cloud.player.util;

import java.io.File;

/**
 * Path helpers of the folder browser.
 */
public final class FileUtil {

    private FileUtil() { }

    /** "/a/b/c" gives "/a/b"; a path with no parent gives itself. */
    public static String getParentPath(String path) {
        String parent = new File(path).getParent();
        return parent != null ? parent : path;
    }

    /** The last part of the path: "/a/b/c" gives "c". */
    public static String getDisplayName(String path) {
        return new File(path).getName();
    }
}
