/*
 * Shows a horizontal row of four featured chart entries built from the injected country list,
 * spaced by the small padding dimension. Injection in onViewCreated must happen before the list is
 * built, because countries is set only by inject. This fragment registers no item click listener
 * on the adapter.
 */
package com.pelnetor.cloud.player.ui.fragment.topcharts;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.musicapps.musicplayer.hd.R;
import com.pelnetor.cloud.player.di.component.DaggerAppComponent;
import com.pelnetor.cloud.player.di.module.ActivityModule;
import com.pelnetor.cloud.player.di.module.GenreModule;
import com.pelnetor.cloud.player.di.module.DatabaseModule;
import com.pelnetor.cloud.player.domain.model.spotify.MCountry;
import com.pelnetor.cloud.player.domain.model.topcharts.MChartItem;
import com.pelnetor.cloud.player.ui.adapter.topcharts.ChartItemsAdapter;
import com.pelnetor.cloud.player.ui.decoration.SpaceItemDecoration;
import com.pelnetor.cloud.player.ui.fragment.BaseMediaFragment;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class FeaturedSuggestionFragment extends BaseMediaFragment {
    @Inject List<MCountry> countries;
    @BindView(R.id.featured_recyclerview) RecyclerView mFeaturedRecyclerView;
    ChartItemsAdapter adapter;
    List<MChartItem> chartItems;

    @Override protected final int getLayoutResId() {
        return R.layout.fragment_featured_suggestion;
    }

    @Override public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        DaggerAppComponent.builder()
                .activityModule(new ActivityModule(getActivity()))
                .genreModule(new GenreModule())
                .databaseModule(new DatabaseModule())
                .appComponent(getAppComponent())
                .build()
                .inject(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        mFeaturedRecyclerView.setLayoutManager(linearLayoutManager);
        chartItems = new ArrayList<>();
        // Top and viral charts of the first two countries
        for (int i = 0; i < 2; i++) {
            chartItems.add(new MChartItem(countries.get(i), "Top 50 "));
            chartItems.add(new MChartItem(countries.get(i), "Viral 50 "));
        }
        adapter = new ChartItemsAdapter(getActivity(), chartItems);
        // The int cast cuts the dimension to whole pixels, so 8.5 becomes 8.
        mFeaturedRecyclerView.addItemDecoration(new SpaceItemDecoration((int) getResources().getDimension(R.dimen.padding_small)));
        mFeaturedRecyclerView.setAdapter(adapter);
    }
}
