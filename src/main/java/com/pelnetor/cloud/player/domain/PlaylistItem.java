package com.pelnetor.cloud.player.domain;

import java.util.List;

/**
 * A playlist-like item (MediaStore playlist, genre or database playlist) as the playlist lists and
 * dialogs show it.
 */
public interface PlaylistItem {

    String getTitle();

    String getSubtitle();

    List<String> getImageUrls();
}
