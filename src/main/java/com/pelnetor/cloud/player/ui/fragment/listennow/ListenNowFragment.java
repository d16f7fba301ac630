/*
 * Hosts two child fragments on one page: ForYouSuggestionFragment goes into for_you_container and
 * FeaturedSuggestionFragment into featured_container. Both are added in a single transaction when
 * the view is first created.
 */
package com.pelnetor.cloud.player.ui.fragment.listennow;

import android.os.Bundle;
import android.view.View;

import com.musicapps.musicplayer.hd.R;
import com.pelnetor.cloud.player.ui.fragment.BaseMediaFragment;
import com.pelnetor.cloud.player.ui.fragment.topcharts.FeaturedSuggestionFragment;
import com.pelnetor.cloud.player.ui.fragment.topcharts.ForYouSuggestionFragment;

/**
 * Page of the "listen now" screen: the "For you" charts of the favourite genres above the
 * featured country charts.
 */
public class ListenNowFragment extends BaseMediaFragment {

    public static ListenNowFragment newInstance() {
        return new ListenNowFragment();
    }

    @Override
    protected final int getLayoutResId() {
        return R.layout.fragment_listen_now;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // On recreation the child fragment manager restores both children itself, so replacing
        // them again would throw away the restored instances.
        if (savedInstanceState == null) {
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.for_you_container, new ForYouSuggestionFragment())
                    .replace(R.id.featured_container, new FeaturedSuggestionFragment())
                    .commit();
        }
    }
}
