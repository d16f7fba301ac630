/*
 * Shows the injected genres as a three-column grid and lets the user check any number of them.
 * Tapping a cell toggles its position in the adapter's checked map. onClickFab reads that same
 * map, stores the checked items as JSON under "favorite_genres", opens ListenNowActivity and
 * finishes. listenNowOrIntro checks for that stored value to decide whether this screen is still
 * needed. Injection in onCreate must run before the loop that reads genres.
 */
package com.pelnetor.cloud.player.ui.activity.intro;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.appthemeengine.Config;
import com.bumptech.glide.Glide;
import com.github.ksoichiro.android.observablescrollview.ObservableRecyclerView;
import com.musicapps.musicplayer.hd.R;
import com.pelnetor.cloud.player.di.component.DaggerAppComponent;
import com.pelnetor.cloud.player.di.module.ActivityModule;
import com.pelnetor.cloud.player.di.module.GenreModule;
import com.pelnetor.cloud.player.common.App;
import com.pelnetor.cloud.player.domain.model.soundcloud.MGenre;
import com.pelnetor.cloud.player.domain.model.topcharts.MChartItem;
import com.pelnetor.cloud.player.util.GsonUtils;
import com.pelnetor.cloud.player.util.PrefUtils;
import com.pelnetor.cloud.player.ui.activity.ListenNowActivity;
import com.pelnetor.cloud.player.ui.activity.playlists.ArtworkBlurTarget;
import com.pelnetor.cloud.player.ui.adapter.library.LibraryAdapter;
import com.pelnetor.cloud.player.ui.adapter.topcharts.ChartItemsAdapter;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class ChooseFavoriteGenreActivity extends com.afollestad.appthemeengine.ATEActivity implements LibraryAdapter.ItemActionListener
{

    @Inject
    List<MGenre> genres;

    @BindView(R.id.gradient_layout)
    View gradientBackground;

    @BindView(R.id.blur_image)
    ImageView ivBlurImage;

    @BindView(R.id.recycler_view)
    ObservableRecyclerView mRecyclerView;

    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    @BindView(R.id.fab)
    FloatingActionButton fab;

    ChartItemsAdapter adapter;

    List<MChartItem> chartItems;


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_favorite_genres);

        ButterKnife.bind(this);
        setSupportActionBar(mToolbar);

        // This fills genres. It has to come before the loop below, which calls genres.size() and
        // would fail on a null list.
        DaggerAppComponent.builder().genreModule(new GenreModule()) //
                .activityModule(new ActivityModule(this)) //
                                        .appComponent(App.getInstance().appComponent).build().inject(this);

        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(gridLayoutManager);

        mToolbar.setBackgroundColor(Config.primaryColor(this));
        fab.setBackgroundColor(Config.accentColor(this));

        chartItems = new ArrayList<>();
        for (int i =0 ; i < genres.size(); i++)
        {
            // One chart item per genre, in genre order, so an adapter position is also the index
            // of its genre.
            chartItems.add(new MChartItem(genres.get(i), ""));
        }

        adapter = new ChartItemsAdapter(this, chartItems, (byte) 0);

        adapter.itemListener = this;
        mRecyclerView.setAdapter(adapter);

        Glide.with(this).load(R.drawable.header_background).asBitmap().into(new ArtworkBlurTarget(this, ivBlurImage));

    }


    /** Listen now, or this intro in its place until the favourite genres have been saved. */
    public static Class<?> listenNowOrIntro() {
        // Any stored value counts as saved, including "[]" written when the button is pressed with
        // nothing checked.
        return PrefUtils.getString("favorite_genres", null) == null ? ChooseFavoriteGenreActivity.class : ListenNowActivity.class;
    }

    @OnClick(R.id.fab)
    public void onClickFab()
    {
        List<Object> items = new ArrayList<>();
        // Only checked positions are kept as keys, because onItemClick deletes a key on uncheck.
        // So every key read here is a selected item.
        for (int i = 0; i < adapter.checkedPositions.size(); i++) {
            items.add(adapter.items.get(adapter.checkedPositions.keyAt(i)));
        }

        // The whole selection is written as a single JSON list, replacing any earlier value.
        PrefUtils.putString("favorite_genres", GsonUtils.getGson().toJson(items));

        startActivity(new Intent(this, ListenNowActivity.class));
        // Finishing removes the intro from the back stack, so Back from ListenNowActivity does not
        // return here.
        finish();
    }

    @Override
    public final void onMenuClick(int position)
    {
        // do nothing
    }

    @Override
    public final void onItemClick(View view, int position, int itemId)
    {
        // toggle the selection state of the clicked genre
        if (adapter.checkedPositions.get(position, false)) {
            // The key is deleted rather than set to false so that onClickFab can treat every
            // remaining key as checked.
            adapter.checkedPositions.delete(position);
        } else {
            adapter.checkedPositions.put(position, true);
        }
        // Only the toggled cell is rebound to show its new state.
        adapter.notifyItemChanged(position);
    }


    @Override
    public final void onItemRangeChanged(int positionStart, int itemCount)
    {
        // do nothing
    }
}
