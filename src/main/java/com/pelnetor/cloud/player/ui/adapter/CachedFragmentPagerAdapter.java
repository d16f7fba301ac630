package com.pelnetor.cloud.player.ui.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.util.ArrayMap;
import android.view.ViewGroup;

import com.pelnetor.cloud.player.ui.fragment.BaseMediaFragment;

public abstract class CachedFragmentPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * Keyed by page position, so each position holds at most one fragment.
     */
    protected ArrayMap<Integer, BaseMediaFragment> fragmentCache;
    protected Context context;

    public CachedFragmentPagerAdapter(Context context, FragmentManager fm){
        super(fm);
        this.context = context;
        fragmentCache = new ArrayMap<>();
    }

    // Creates the page fragment and caches it
    @Override
    public final Fragment getItem(int position){
        // Every call builds a new fragment and replaces any cached entry for that position.
        BaseMediaFragment f = createFragment(position);
        fragmentCache.put(position, f);
        return f;
    }

    public abstract BaseMediaFragment createFragment(int position);

    // Destroys the page and drops it from the cache
    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
        // After a page is destroyed, getCachedFragment returns null for it until it is shown
        // again.
        fragmentCache.remove(position);
    }

    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
        // The pager shows a fragment it kept or restored without calling getItem(), so it is cached
        // here too.
        Object f = super.instantiateItem(container, position);
        fragmentCache.put(position, (BaseMediaFragment) f);
        return f;
    }

    public final BaseMediaFragment getCachedFragment(int position){
        // Null for positions never created or already destroyed.
        return fragmentCache.get(position);
    }
}
