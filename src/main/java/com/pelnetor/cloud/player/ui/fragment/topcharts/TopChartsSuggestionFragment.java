/*
 * Offers four buttons, each opening a ChartItemsFragment for one source and chart type. The
 * country buttons pick Spotify with top or viral charts, and the genre buttons pick SoundCloud
 * with top or new-and-hot charts. onViewCreated runs injection first, then gives the two genre
 * buttons left icons tinted with the theme's secondary text colour. Clicks arrive through
 * onClickButton, which switches on the view id and hands the new fragment to the host
 * TopChartsActivity.
 */
package com.pelnetor.cloud.player.ui.fragment.topcharts;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;
import butterknife.OnClick;

import com.afollestad.appthemeengine.Config;
import com.musicapps.musicplayer.hd.R;
import com.pelnetor.cloud.player.di.component.DaggerAppComponent;
import com.pelnetor.cloud.player.di.module.ActivityModule;
import com.pelnetor.cloud.player.di.module.GenreModule;
import com.pelnetor.cloud.player.di.module.DatabaseModule;
import com.pelnetor.cloud.player.domain.model.soundcloud.MGenre;
import com.pelnetor.cloud.player.domain.model.spotify.MCountry;
import com.pelnetor.cloud.player.ui.activity.topcharts.TopChartsActivity;
import com.pelnetor.cloud.player.ui.fragment.BaseMediaFragment;

import java.util.List;

import javax.inject.Inject;

public class TopChartsSuggestionFragment extends BaseMediaFragment {
    @Inject List<MGenre> genres;
    @Inject List<MCountry> countries;

    @BindView(R.id.btn_top_charts_by_country) Button btnTopCharByCountry;
    @BindView(R.id.btn_viral_by_country) Button btnViralByCountry;
    @BindView(R.id.btn_top_charts_by_genres) Button btnTopChartsByGenre;
    @BindView(R.id.btn_new_and_hot_by_genres) Button btnNewAndHotByGenres;

    @Override
    protected final int getLayoutResId() {
        return R.layout.fragment_top_charts;
    }

    public static TopChartsSuggestionFragment newInstance() { return new TopChartsSuggestionFragment(); }

    @Override public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        DaggerAppComponent.builder()
                .activityModule(new ActivityModule(getActivity()))
                .genreModule(new GenreModule())
                .databaseModule(new DatabaseModule())
                .appComponent(getAppComponent())
                .build()
                .inject(this);
        // Only the two genre buttons get icons here. Each drawable is tinted before it is set, and
        // the variable is reused for the second icon.
        Drawable drawable = android.support.v4.content.res.ResourcesCompat.getDrawable(getResources(), R.drawable.ic_trending_up_black_24dp, null);
        android.support.v4.graphics.drawable.DrawableCompat.setTint(drawable, Config.textColorSecondary(getActivity()));
        btnTopChartsByGenre.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);

        drawable = android.support.v4.content.res.ResourcesCompat.getDrawable(getResources(), R.drawable.ic_whatshot_black_24dp, null);
        android.support.v4.graphics.drawable.DrawableCompat.setTint(drawable, Config.textColorSecondary(getActivity()));
        btnNewAndHotByGenres.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
    }

    @OnClick({R.id.btn_top_charts_by_country, R.id.btn_viral_by_country,
            R.id.btn_top_charts_by_genres, R.id.btn_new_and_hot_by_genres})
    public void onClickButton(View view) {
        int id = view.getId();
        // The host must be a TopChartsActivity; any other activity makes this cast throw
        // ClassCastException.
        TopChartsActivity topChartsActivity = (TopChartsActivity) getActivity();

        switch (id) {
            case R.id.btn_top_charts_by_country:
                // The chart type strings keep their trailing space, and ChartItemsFragment copies
                // them unchanged onto every entry it builds.
                topChartsActivity.showFragment(ChartItemsFragment.newInstance("Spotify", "Top 50 "));
                break;
            case R.id.btn_viral_by_country:
                topChartsActivity.showFragment(ChartItemsFragment.newInstance("Spotify", "Viral 50 "));
                break;
            case R.id.btn_top_charts_by_genres:
                topChartsActivity.showFragment(ChartItemsFragment.newInstance("SoundCloud", "Top 50 "));
                break;
            case R.id.btn_new_and_hot_by_genres:
                topChartsActivity.showFragment(ChartItemsFragment.newInstance("SoundCloud", "New & Hot "));
                break;
            // Ids other than the four bound buttons are ignored.
            default: break;
        }
    }
}
