/*
 * Supplies the library's five tabs to a view pager: songs, albums, artists, genres and playlists,
 * in that order. The icon list sets the page count, and the title list gives labels by the same
 * positions. createFragment builds the page for each position, which the parent adapters then
 * cache. The stored selection key tells createTabView which tab to draw as selected.
 */
package com.pelnetor.cloud.player.ui.adapter;

import android.content.Context;
import android.support.v4.app.FragmentManager;

import com.musicapps.musicplayer.hd.R;
import com.pelnetor.cloud.player.settings.AppSettings;
import com.pelnetor.cloud.player.ui.fragment.BaseMediaFragment;
import com.pelnetor.cloud.player.ui.fragment.library.AlbumsFragment;
import com.pelnetor.cloud.player.ui.fragment.library.ArtistsFragment;
import com.pelnetor.cloud.player.ui.fragment.library.PlaylistsFragment;
import com.pelnetor.cloud.player.ui.fragment.library.GenresFragment;
import com.pelnetor.cloud.player.ui.fragment.library.SongsFragment;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class LibraryTabsAdapter extends IconTabPagerAdapter {
    /**
     * The constant selectedTabKey.
     */
    public static final String selectedTabKey = LibraryTabsAdapter.class.toString() + "LATEST_SELECTED_TAB";

    /**
     * Instantiates a new Library tabs adapter.
     *
     * @param context the context
     * @param fm      the fm
     */
    public LibraryTabsAdapter(Context context, FragmentManager fm) {
        super(context, fm);
    }

    @Override
    public final List<Integer> getIcons() {
        Integer[] icons = {
                R.drawable.ic_music_note_black_24dp,
                R.drawable.ic_album_black_24dp,
                R.drawable.ic_person_black_24dp,
                R.drawable.ic_genre
        };
        // Five entries here make getCount() return 5, and each position matches the title at the
        // same index and the fragment case of the same number.
        return Arrays.asList(
                R.drawable.ic_music_note_black_24dp,
                R.drawable.ic_album_black_24dp,
                R.drawable.ic_person_black_24dp,
                R.drawable.ic_genre,
                R.drawable.ic_queue_music_black_24dp
        );
    }

    @Override
    public final List<Integer> getTitles() {
        // Titles are string resource ids that getPageTitle resolves and upper-cases when tab
        // titles are enabled; for example, position 3 gives the genre string.
        return Arrays.asList(
                R.string.song,
                R.string.album,
                R.string.artist,
                R.string.genre,
                R.string.playlist
        );
    }

    // Page count
    @Override
    public final int getCount() {
        return getIcons().size();
    }

    // Page title
    @Override
    public final CharSequence getPageTitle(int position) {
        // Dont show page title if not enabled
        return AppSettings.getInstance().showTabTitles ?
                context.getString(getTitles().get(position)).toUpperCase(Locale.getDefault()) :
                "";
    }

    @Override
    public final BaseMediaFragment createFragment(int position) {
        BaseMediaFragment f = null;
        // Positions outside 0 to 4 match no case, so null is returned for them.
        switch (position) {
            case 0:
                f = SongsFragment.newInstance();
                break;
            case 1:
                f = AlbumsFragment.newInstance();
                break;
            case 2:
                f = ArtistsFragment.newInstance();
                break;
            case 3:
                f = GenresFragment.newInstance();
                break;
            case 4:
                f = PlaylistsFragment.newInstance();
                break;
        }
        return f;
    }

    @Override
    public final String getSelectionKey() {
        // The key is "class " plus the full class name plus LATEST_SELECTED_TAB, since
        // Class.toString() adds the "class " prefix. createTabView reads it with a default of 1,
        // so when nothing is stored the albums tab starts selected.
        return selectedTabKey;
    }


}
