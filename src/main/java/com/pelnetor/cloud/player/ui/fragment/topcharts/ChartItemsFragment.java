/*
 * Shows a two-column grid of chart entries, one for each SoundCloud genre or one for each Spotify
 * country depending on the host given to newInstance, and opens the matching detail screen when an
 * entry is tapped. newInstance stores the host and chart type in the arguments, and onCreate reads
 * them back. onViewCreated injects the genre and country lists and then turns one of them into
 * chartItems. The same chartItems list backs both the adapter and the click handler, so a tapped
 * position maps straight to its entry.
 */
package com.pelnetor.cloud.player.ui.fragment.topcharts;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.musicapps.musicplayer.hd.R;
import com.pelnetor.cloud.player.di.component.DaggerAppComponent;
import com.pelnetor.cloud.player.di.module.ActivityModule;
import com.pelnetor.cloud.player.di.module.GenreModule;
import com.pelnetor.cloud.player.di.module.DatabaseModule;
import com.pelnetor.cloud.player.domain.model.soundcloud.MGenre;
import com.pelnetor.cloud.player.domain.model.spotify.MCountry;
import com.pelnetor.cloud.player.domain.model.topcharts.MChartItem;
import com.pelnetor.cloud.player.ui.activity.topcharts.ScdTopChartsDetailActivity;
import com.pelnetor.cloud.player.ui.activity.topcharts.SpotifyTopChartDetailActivity;
import com.pelnetor.cloud.player.ui.adapter.library.LibraryAdapter;
import com.pelnetor.cloud.player.ui.adapter.topcharts.ChartItemsAdapter;
import com.pelnetor.cloud.player.ui.fragment.BaseMediaFragment;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class ChartItemsFragment extends BaseMediaFragment
        implements LibraryAdapter.ItemActionListener {

    @Inject
    List<MGenre> genres;
    @Inject
    List<MCountry> countries;

    @BindView(R.id.recycler_view)
    RecyclerView recylerView;

    ChartItemsAdapter adapter;
    List<MChartItem> chartItems;

    String chartType;
    String chartHost;

    /**
     * Create this fragment through this method, because onCreate reads both strings from the
     * arguments without a null check. For example, ("Spotify", "Top 50 ") later yields one "Top 50
     * " entry per country.
     */
    public static ChartItemsFragment newInstance(String chartHost, String chartType) {
        ChartItemsFragment chartItemsFragment = new ChartItemsFragment();
        Bundle bundle = new Bundle();
        bundle.putString("chart_type", chartType);
        bundle.putString("chart_host", chartHost);
        chartItemsFragment.setArguments(bundle);
        return chartItemsFragment;
    }

    @Override
    protected final int getLayoutResId() {
        return R.layout.fragment_genres_list;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        chartType = arguments.getString("chart_type");
        chartHost = arguments.getString("chart_host");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Injection must run before the chart list is built, since genres and countries stay null
        // until inject fills them.
        DaggerAppComponent.builder()
                .activityModule(new ActivityModule(getActivity()))
                .genreModule(new GenreModule())
                .databaseModule(new DatabaseModule())
                .appComponent(getAppComponent())
                .build()
                .inject(this);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2, GridLayoutManager.VERTICAL, false);
        recylerView.setLayoutManager(gridLayoutManager);

        chartItems = new ArrayList<>();
        // The host match ignores case. Any host other than SoundCloud, including "Spotify", falls
        // through to the country branch, and a null host throws here.
        if (chartHost.equalsIgnoreCase("SoundCloud")) {
            for (int i = 0; i < genres.size(); i++) {
                chartItems.add(new MChartItem(genres.get(i), chartType));
            }
        } else {
            for (int i = 0; i < countries.size(); i++) {
                chartItems.add(new MChartItem(countries.get(i), chartType));
            }
        }
        adapter = new ChartItemsAdapter(getActivity(), chartItems, (byte) 0);
        adapter.setOnItemActionListener(this);
        recylerView.setAdapter(adapter);
    }

    @Override
    public final void onItemClick(View view, int position, int aMenu) {
        // Uses the same host test as onViewCreated, so a tap opens the detail screen for the
        // source the list was built from.
        if (chartHost.equalsIgnoreCase("SoundCloud")) {
            ScdTopChartsDetailActivity.start(getActivity(), chartItems.get(position));
        } else {
            SpotifyTopChartDetailActivity.start(getActivity(), chartItems.get(position));
        }
    }

    /**
     * Reordering and swiping leave chartItems as it is.
     */
    @Override
    public final void onItemMoved(int from, int to) {

    }

    @Override
    public final void onItemSwiped(int position) {

    }
}
