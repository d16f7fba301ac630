/*
 * Describes the two tabs of the search screen for IconTabPagerAdapter. getTitles and getIcons
 * return parallel lists of resource ids, and createFragment builds the page for a tab index in the
 * same order. getSelectionKey hands the base class SELECTED_TAB_KEY.
 */
package com.pelnetor.cloud.player.ui.adapter.search;

import android.content.Context;
import android.support.v4.app.FragmentManager;

import com.musicapps.musicplayer.hd.R;
import com.pelnetor.cloud.player.ui.adapter.IconTabPagerAdapter;
import com.pelnetor.cloud.player.ui.fragment.BaseMediaFragment;
import com.pelnetor.cloud.player.ui.fragment.search.LibrarySearchFragment;
import com.pelnetor.cloud.player.ui.fragment.search.ScdSearchFragment;

import java.util.Arrays;
import java.util.List;

public class SearchPagerAdapter extends IconTabPagerAdapter {

    /**
     * The key starts with Class.toString, for example "class
     * com.pelnetor.cloud.player.ui.adapter.search.SearchPagerAdapter" followed by
     * "LATEST_SELECTED_TAB". Renaming or moving the class changes the key.
     */
    public static final String SELECTED_TAB_KEY = SearchPagerAdapter.class.toString() + "LATEST_SELECTED_TAB";

    public SearchPagerAdapter(Context context, FragmentManager fm) {
        super(context, fm);
    }

    @Override
    public final String getSelectionKey() {
        return SELECTED_TAB_KEY;
    }

    @Override
    public final List<Integer> getTitles() {
        // List order is tab order: index 0 is SoundCloud and index 1 is the library, matching
        // createFragment.
        return Arrays.asList(
                R.string.soundcloud,
                R.string.my_library
        );
    }

    @Override
    public final List<Integer> getIcons() {
        // One icon per title, in the same order.
        return Arrays.asList(
                R.drawable.ic_cloud_black_24dp,
                R.drawable.ic_library_music_black_24dp
        );
    }

    @Override
    public final BaseMediaFragment createFragment(int position) {
        // Position 0 is the SoundCloud search; every other position creates a LibrarySearchFragment.
        switch (position) {
            case 0:
                return new ScdSearchFragment();
            default:
                return new LibrarySearchFragment();
        }
    }
}
