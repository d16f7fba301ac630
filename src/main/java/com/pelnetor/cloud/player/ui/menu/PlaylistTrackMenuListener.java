/*
 * Keeps the activity, track, playlist id and sheet given at construction. On every menu click it
 * passes them to TrackMenu's playlist handler, and only after that does it work on the sheet, so
 * the action has run by the time the sheet is dealt with.
 */
package com.pelnetor.cloud.player.ui.menu;

import android.support.v4.app.FragmentActivity;
import android.support.v4.media.MediaMetadataCompat;
import android.view.MenuItem;

import com.flipboard.bottomsheet.BottomSheetLayout;
import com.flipboard.bottomsheet.commons.MenuSheetView;

import java.util.Collections;

/**
 * Menu listener for a track of a stored playlist: the action runs on that track in that playlist,
 * then the sheet closes.
 */
public final class PlaylistTrackMenuListener implements MenuSheetView.OnMenuItemClickListener {
    final FragmentActivity hostActivity;
    final MediaMetadataCompat mediaItem;
    final long playlistId;
    final BottomSheetLayout sheet;

    public PlaylistTrackMenuListener(FragmentActivity hostActivity, MediaMetadataCompat mediaItem,
                                     long playlistId, BottomSheetLayout sheet) {
        this.hostActivity = hostActivity;
        this.mediaItem = mediaItem;
        this.playlistId = playlistId;
        this.sheet = sheet;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // The handler takes a list so it can serve many tracks; here it gets exactly one.
        // Collections.singletonList is immutable, so any attempt by the handler to add or remove
        // throws UnsupportedOperationException.
        TrackMenu.handlePlaylistMenuItem(hostActivity, item, Collections.singletonList(mediaItem), playlistId);
        if (sheet.b()) {
            sheet.a((Runnable) null);
        }
        // Returns true for every item, whatever the handler did with it.
        return true;
    }
}
