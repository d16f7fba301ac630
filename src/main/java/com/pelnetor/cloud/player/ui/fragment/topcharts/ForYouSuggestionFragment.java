/*
 * Shows a horizontal row of the user's saved favourite genres as top-50 chart entries and opens
 * the SoundCloud chart detail screen for a tapped entry. The entries come from a JSON array stored
 * under the "favorite_genres" preference, which Gson parses into chart items. The fragment
 * registers itself as the adapter's item listener, and clicks index into the same chartItems list
 * the adapter shows.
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
import com.pelnetor.cloud.player.domain.model.soundcloud.MGenre;
import com.pelnetor.cloud.player.domain.model.topcharts.MChartItem;
import com.pelnetor.cloud.player.ui.activity.topcharts.ScdTopChartsDetailActivity;
import com.pelnetor.cloud.player.ui.adapter.library.LibraryAdapter;
import com.pelnetor.cloud.player.ui.adapter.topcharts.ChartItemsAdapter;
import com.pelnetor.cloud.player.ui.decoration.SpaceItemDecoration;
import com.pelnetor.cloud.player.ui.fragment.BaseMediaFragment;
import com.pelnetor.cloud.player.util.GsonUtils;
import com.pelnetor.cloud.player.util.PrefUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.inject.Inject;

public class ForYouSuggestionFragment extends BaseMediaFragment
        implements LibraryAdapter.ItemActionListener {
    @Inject List<MGenre> genres;
    @BindView(R.id.for_you_recyclerview)
    RecyclerView mForYouRecyclerView;
    ChartItemsAdapter adapter;
    List<MChartItem> chartItems;

    @Override protected final int getLayoutResId() {
        return R.layout.fragment_for_you_suggestion;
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
        mForYouRecyclerView.setLayoutManager(linearLayoutManager);
        // With nothing saved, the "[]" default parses to an empty array, so the row starts empty
        // rather than failing.
        String favoriteGenresJson = PrefUtils.getString("favorite_genres", "[]");

        chartItems = new ArrayList<>();
        // Arrays.asList returns a fixed-size list, so its contents are copied into an ArrayList
        // that can still grow.
        chartItems.addAll(Arrays.asList(GsonUtils.getGson().fromJson(favoriteGenresJson, MChartItem[].class)));
        // Every entry's type is overwritten with "Top 50 ", whatever type was stored with it.
        for (int i = 0; i < chartItems.size(); i++) {
            chartItems.get(i).type = "Top 50 ";
        }
        adapter = new ChartItemsAdapter(getActivity(), chartItems);
        adapter.setOnItemActionListener(this);
        mForYouRecyclerView.setHasFixedSize(true);
        mForYouRecyclerView.addItemDecoration(new SpaceItemDecoration((int) getResources().getDimension(R.dimen.padding_small)));
        mForYouRecyclerView.setAdapter(adapter);
    }

    /**
     * Always opens the SoundCloud detail screen; usedId is not read.
     */
    @Override public final void onItemClick(View view, int position, int usedId) {
        ScdTopChartsDetailActivity.start(getActivity(), chartItems.get(position));
    }

    /**
     * Moves and swipes leave chartItems unchanged.
     */
    @Override public final void onItemMoved(int fromPosition, int toPosition) { }

    @Override public final void onItemSwiped(int position) { }
}
