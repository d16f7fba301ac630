package com.pelnetor.cloud.player.util;

import com.musicapps.musicplayer.hd.R;

/**
 * Kinds of item the folder browser lists, with their icons.
 */
public final class MediaItemType {

    private MediaItemType() { }

    public enum Kind {
        DIRECTORY(R.drawable.ic_folder_24dp);

        public final int iconRes;

        Kind(int iconRes) {
            this.iconRes = iconRes;
        }
    }
}
