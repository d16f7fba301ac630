/*
 * Menu click listener for a genre sheet. It keeps the activity, genre and sheet, loads the genre's
 * tracks on each tap, and hands them to GenreMenu.handleTrackMenuItem.
 */
package com.pelnetor.cloud.player.ui.menu;

import android.support.v4.app.FragmentActivity;
import android.view.MenuItem;

import com.flipboard.bottomsheet.BottomSheetLayout;
import com.flipboard.bottomsheet.commons.MenuSheetView;
import com.pelnetor.cloud.player.domain.model.localstore.MLocalGenre;
import com.pelnetor.cloud.player.loaders.GenreTracks;

public final class GenreMenuListener implements MenuSheetView.OnMenuItemClickListener {
    final FragmentActivity hostActivity;
    final MLocalGenre genre;
    final BottomSheetLayout sheet;

    public GenreMenuListener(FragmentActivity hostActivity,
                                MLocalGenre genre, BottomSheetLayout layout) {
        super();
        this.hostActivity = hostActivity;
        this.genre = genre;
        sheet = layout;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        GenreMenu.handleTrackMenuItem(hostActivity, item,
                GenreTracks.tracksForGenre(hostActivity, genre.getId()));
        if (sheet.b()) {
            sheet.a((Runnable) null);
        }
        // Returning true marks the click as handled.
        return true;
    }
}
